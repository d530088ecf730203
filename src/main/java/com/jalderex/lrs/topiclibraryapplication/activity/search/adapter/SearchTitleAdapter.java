/*
 * Renders one question search result per row, marking the current search text in the question in
 * red and prefixing a question-type label. Clicking a row either opens the answer screen for that
 * question or, for a paid question not yet bought, a charge dialog that can lead to the purchase
 * screen. The adapter's context must be a BaseSearchActivity to read the search text and a
 * HyrcBaseActivity to open screens.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.search.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerJsonActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.buyTopiclibray.BuyTopActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerBean;
import com.jalderex.lrs.topiclibraryapplication.view.ChargeDialog;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.BaseSearchActivity;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.utils.string.StringDesignUtil;

public class SearchTitleAdapter extends BaseAdapter<AnswerBean.DataBean> {

    /**
     * Indexed by getType() - 1, so type 1 maps to the first label and types 6 to 24 share one
     * generic label; a type outside 1..24 throws ArrayIndexOutOfBoundsException.
     */
    private String[] types = {"单选题", "多选题", "判断题", "填空题", "简答题",
            "其他题", "其他题", "其他题", "其他题", "其他题",
            "其他题", "其他题", "其他题", "其他题", "其他题",
            "其他题", "其他题", "其他题", "其他题", "其他题",
            "其他题", "其他题", "其他题", "其他题"};
    /**
     * Kept in a field so the listener callbacks can dismiss it; each openTi call replaces it.
     */
    private ChargeDialog chargeDialog;

    public SearchTitleAdapter(int layoutId, Context context) {
        super(layoutId, context);
    }

    @Override
    protected void itemInit(BaseViewHolder holder, final AnswerBean.DataBean dataBean) {

        // Casting requires the adapter's context to be a BaseSearchActivity.
        String searchText = ((BaseSearchActivity) mContext).getSearchTitle();

        TextView textView = holder.getView(R.id.tvTopTitle);
        textView.setText(StringDesignUtil.matcherSearchText(mContext.getResources().getColor(R.color.color_red),
                dataBean.getQuestion(), searchText));

        holder.setText(R.id.tvType, types[dataBean.getType() - 1] + "：");

        // The row's bean is stored on the view, and the click handler reads it back from the
        // clicked view.
        holder.getView(R.id.llSearchItem).setTag(dataBean);
        holder.getView(R.id.llSearchItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnswerBean.DataBean dataBean = (AnswerBean.DataBean) v.getTag();

                // Only a question with isSf 1 and isBuy 0 opens the charge dialog; every other
                // combination goes straight to the answer screen.
                if (dataBean.getIsSf() == 1 && dataBean.getIsBuy() == 0) {//收费且未购买
                    openTi(dataBean);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("tId", dataBean.getId());
                    bundle.putInt("topId", 0);
                    ((HyrcBaseActivity) mContext).openActivity(AnswerJsonActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Buying closes the dialog and opens the purchase screen with the question's kcid as "topId";
     * watching only closes it, and cancelling does nothing.
     */
    private void openTi(final AnswerBean.DataBean dataBean) {
        chargeDialog = new ChargeDialog(mContext);
        chargeDialog.show(new ChargeDialog.OnChargeListener() {
            @Override
            public void onBuy() {
                chargeDialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putInt("topId", dataBean.getKcid());
                ((HyrcBaseActivity) mContext).openActivity(BuyTopActivity.class, bundle);
            }

            @Override
            public void onWatch() {
                chargeDialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });
    }
}

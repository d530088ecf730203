/*
 * Binds topic list rows that hold either an ad or a TopListBean.DataDTO entry, and drives the
 * collect or buy button on entry rows. itemInit swaps visibility for ad rows and hands entry rows
 * to initItem. initItem fills the texts and picks the button style and click targets from ISSF,
 * ISSC and ISBUY. Tapping the collect button calls onChangeCollection, which posts a signed
 * request and, on code 1, broadcasts the new state over EventBus instead of restyling the row.
 * Every listener casts mContext to HyrcBaseActivity, and search mode also needs a
 * BaseSearchActivity host.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.buyTopiclibray.BuyTopActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.PracticeActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.TopListBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.BaseSearchActivity;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.string.StringDesignUtil;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TopItemAdapter extends BaseAdapter<TopListBean.DataDTO> {
    /**
     * When true, the title is highlighted against the search term, which needs mContext to be a
     * BaseSearchActivity. The two-argument constructor leaves it false.
     */
    private boolean isSearch = false;

    public TopItemAdapter(int layoutResId, Context context) {
        super(layoutResId, context);
    }

    public TopItemAdapter(int layoutResId, Context context, boolean isSearch) {
        super(layoutResId, context);
        this.isSearch = isSearch;
    }

    @Override
    protected void itemInit(BaseViewHolder holder, TopListBean.DataDTO item) {
        // Ad rows only get their visibility swapped here. This method fills neither the ad view
        // nor the hidden entry views for them.
        if (item.getTtNativeExpressAd() != null) {
            holder.getView(R.id.llAwItm).setVisibility(View.GONE);
            holder.getView(R.id.iv_listitem_express).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.llAwItm).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_listitem_express).setVisibility(View.GONE);
            initItem(holder, item);
        }
    }

    private void initItem(BaseViewHolder holder, TopListBean.DataDTO item) {
        if(isSearch){
            // The title is built by matcherSearchText from color_red, the item's TKNAME and the
            // host's current search title.
            String searchTitle=((BaseSearchActivity)mContext).getSearchTitle();
            holder.setText(R.id.tvTopTitle, StringDesignUtil.matcherSearchText(mContext.getResources().getColor(R.color.color_red),item.getTKNAME(),searchTitle));
        }else {
            holder.setText(R.id.tvTopTitle, item.getTKNAME());
        }

        holder.setText(R.id.tvNumber, "共" + item.getTNUM() + "道");
        holder.setText(R.id.tvColl, item.getSHOUC() + "人收藏");
        FontIconView ftEvent = holder.getView(R.id.ftEvent);
        TextView tvEvent = holder.getView(R.id.tvEvent);
        XUIAlphaLinearLayout llEvent = holder.getView(R.id.llEvent);
        TextView tvMoney = holder.getView(R.id.tvMoney);
        // The price is hidden up front and shown again only in the non-zero ISSF branch, so a
        // recycled row does not keep an old price.
        tvMoney.setVisibility(View.GONE);
        // The row tag carries the item to the row click listeners below, which read it back with
        // getTag.
        holder.getView(R.id.llAwItm).setTag(item);
        // ISSF 0 shows the collection count and a collect toggle styled by ISSC (1 gives the "已收藏"
        // green style). Any other ISSF shows the price and a buy button styled by ISBUY.
        if (item.getISSF() == 0) {
            holder.getView(R.id.tvColl).setVisibility(View.VISIBLE);
            holder.getView(R.id.ftColl).setVisibility(View.VISIBLE);
            if (item.getISSC() == 1) {
                tvEvent.setText("已收藏");
                ftEvent.setText(mContext.getResources().getString(R.string.iconshoucang1));
                llEvent.setBackground(mContext.getResources().getDrawable(R.drawable.top_item_true_bg));
                ftEvent.setTextColor(mContext.getResources().getColor(R.color.color_green));
                tvEvent.setTextColor(mContext.getResources().getColor(R.color.color_green));
            } else {
                tvEvent.setText("收藏");
                ftEvent.setText(mContext.getResources().getString(R.string.iconshoucang));
                llEvent.setBackground(mContext.getResources().getDrawable(R.drawable.top_item_coll_bg));
                ftEvent.setTextColor(mContext.getResources().getColor(R.color.collection));
                tvEvent.setTextColor(mContext.getResources().getColor(R.color.collection));
            }
            holder.getView(R.id.llAwItm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopListBean.DataDTO topItemBean = (TopListBean.DataDTO) v.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putInt("topId", topItemBean.getTID());
                    ((HyrcBaseActivity) mContext).openActivity(PracticeActivity.class, bundle);
                }
            });
            holder.getView(R.id.llEvent).setTag(item);
            // The layout position is stored under the R.id.indexP key beside the item, so the
            // listener can pass both to onChangeCollection.
            holder.getView(R.id.llEvent).setTag(R.id.indexP, holder.getLayoutPosition());
            holder.getView(R.id.llEvent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopListBean.DataDTO topItemBean = (TopListBean.DataDTO) v.getTag();
                    int index = (int) v.getTag(R.id.indexP);
                    onChangeCollection(topItemBean, index);
                }
            });
        } else {
            holder.getView(R.id.tvColl).setVisibility(View.GONE);
            holder.getView(R.id.ftColl).setVisibility(View.GONE);
            // setOnClickListener(null) by itself leaves the view clickable, so clickability is
            // switched off explicitly. This clears a collect listener left on a reused holder by
            // an ISSF 0 bind. A later ISSF 0 bind makes it clickable again through
            // setOnClickListener.
            llEvent.setOnClickListener(null);
            llEvent.setClickable(false);
            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText("￥" + item.getTMONEY());
            // ISBUY 1 lets the row open practice. Otherwise the row opens BuyTopActivity with the
            // same "topId" key, and the button itself stays inert.
            if (item.getISBUY() == 1) {
                tvEvent.setText("已购买");
                ftEvent.setText(mContext.getResources().getString(R.string.icongouwucheman));
                holder.getView(R.id.llAwItm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopListBean.DataDTO topItemBean = (TopListBean.DataDTO) v.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putInt("topId", topItemBean.getTID());
                        ((HyrcBaseActivity) mContext).openActivity(PracticeActivity.class, bundle);
                    }
                });
                llEvent.setBackground(mContext.getResources().getDrawable(R.drawable.top_item_true_bg));
                ftEvent.setTextColor(mContext.getResources().getColor(R.color.color_green));
                tvEvent.setTextColor(mContext.getResources().getColor(R.color.color_green));
            } else {
                tvEvent.setText("购买");
                ftEvent.setText(mContext.getResources().getString(R.string.icongouwuchekong));
                holder.getView(R.id.llAwItm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("topId", item.getTID());
                        ((HyrcBaseActivity) mContext).openActivity(BuyTopActivity.class, bundle);
                    }
                });
                llEvent.setBackground(mContext.getResources().getDrawable(R.drawable.top_item_bug_bg));
                ftEvent.setTextColor(mContext.getResources().getColor(R.color.title_yellow_app));
                tvEvent.setTextColor(mContext.getResources().getColor(R.color.title_yellow_app));
            }
        }
    }

    private void onChangeCollection(TopListBean.DataDTO topItemBean, int indexP) {
        // A userId of -1 sends the user to LoginActivity, and no request is made.
        if (HyrcBaseActivity.userId == -1) {
            ((HyrcBaseActivity) mContext).openActivity(LoginActivity.class);
            return;
        }
        // 1 = add to collection, 0 = remove from collection
        int statue = 0;
        // The request asks for the opposite of the current ISSC: ISSC 1 sends sta 0, and any other
        // value sends sta 1.
        if (topItemBean.getISSC() == 1) {
            statue = 0;
        } else {
            statue = 1;
        }
        // A TreeMap keeps the keys sorted (perid, sta, tkid), so getMd5Token sees them in a fixed
        // order. The token is computed before it is added, so it is not part of its own input.
        Map<String, String> map = new TreeMap<>();
        map.put("tkid", topItemBean.getTID() + "");
        map.put("sta", statue + "");
        map.put("perid", HyrcBaseActivity.userId + "");
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        ((HyrcBaseActivity) mContext).loadBaseDialog.show();
        // statue is reassigned above, so the anonymous callback needs this final copy to read it.
        int finalStatue = statue;
        // The loading dialog shown just before this call is dismissed on both the failure and the
        // response path.
        HyrcHttpUtil.httpPost(HttpApi.SCTK, map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ((HyrcBaseActivity) mContext).loadBaseDialog.dismiss();
                ((HyrcBaseActivity) mContext).showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                // A malformed body, or a missing code or msg field, lands in the catch and is
                // shown as a toast. The dialog has already been dismissed by then.
                try {
                    ((HyrcBaseActivity) mContext).loadBaseDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 posts COLLSTATETRUE or COLLSTATEFALSE with the TID as text. This
                    // adapter does not change ISSC or refresh the row itself. The server's msg is
                    // toasted whatever the code.
                    if (jsonObject.getInt("code") == 1) {
                        if (finalStatue == 1) {
                            EventBus.getDefault().post(new MessageBean(HttpApi.COLLSTATETRUE, topItemBean.getTID() + ""));
                        } else {
                            topItemBean.getSHOUC();
                            EventBus.getDefault().post(new MessageBean(HttpApi.COLLSTATEFALSE, topItemBean.getTID() + ""));
                        }
                    }
                    ((HyrcBaseActivity) mContext).showToast(jsonObject.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                    ((HyrcBaseActivity) mContext).showToast(e.getMessage());
                }
            }
        });
    }
}

/*
 * Binds search result rows: each shows the TKNAME and a 1-based rank from the layout position,
 * colours the first three ranks differently, and shows the hot marker only on the top row. The
 * click target comes from ISSF and ISBUY. ISSF 0, or ISBUY 1, opens PracticeActivity with "topId",
 * and any other combination opens BuyTopActivity with the same key. Listeners cast mContext to
 * HyrcBaseActivity, so the adapter needs that kind of host.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.buyTopiclibray.BuyTopActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.PracticeActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.TopListBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;

public class SearchTopAdapter extends BaseAdapter<TopListBean.DataDTO> {
    public SearchTopAdapter(int layoutResId, Context context) {
        super(layoutResId, context);
    }

    @Override
    protected void itemInit(BaseViewHolder holder, TopListBean.DataDTO item) {
        holder.setText(R.id.tvSearchName,item.getTKNAME());
        // Layout position 0 shows as "1" and position 4 as "5". The + "" turns the int into a
        // String, so it is set as text.
        holder.setText(R.id.tvIndex,(holder.getLayoutPosition()+1)+"");
        // Gray is applied first on every bind, so a reused holder that last showed rank 1 to 3
        // loses that colour. Positions 0, 1 and 2 then override it below.
        holder.setTextColor(R.id.tvIndex,mContext.getResources().getColor(R.color.color_gray));
        // Visibility is set in both branches because holders are reused. Without the GONE branch,
        // a recycled top row would carry its hot marker onto another rank.
        if(holder.getLayoutPosition()==0){
            holder.getView(R.id.ftHot).setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.tvIndex,mContext.getResources().getColor(R.color.color_red));
        }else {
            holder.getView(R.id.ftHot).setVisibility(View.GONE);
        }
        if(holder.getLayoutPosition()==1){
            holder.setTextColor(R.id.tvIndex,mContext.getResources().getColor(R.color.title_yellow_app));
        }
        if(holder.getLayoutPosition()==2){
            holder.setTextColor(R.id.tvIndex,mContext.getResources().getColor(R.color.possible_result_points));
        }
        holder.getView(R.id.llTitleItem).setTag(item);
        // For example, ISSF 0 opens practice whatever ISBUY is, while ISSF 1 with ISBUY 0 reaches
        // the BuyTopActivity branch.
        if(item.getISSF()==0) {
            holder.getView(R.id.llTitleItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopListBean.DataDTO topItemBean = (TopListBean.DataDTO) v.getTag();
                    Bundle bundle = new Bundle();
                    bundle.putInt("topId", topItemBean.getTID());
                    ((HyrcBaseActivity) mContext).openActivity(PracticeActivity.class, bundle);
                }
            });
        }else {
            if(item.getISBUY()==1){
                holder.getView(R.id.llTitleItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopListBean.DataDTO topItemBean = (TopListBean.DataDTO) v.getTag();
                        Bundle bundle = new Bundle();
                        bundle.putInt("topId", topItemBean.getTID());
                        ((HyrcBaseActivity) mContext).openActivity(PracticeActivity.class, bundle);
                    }
                });
            }else {
                holder.getView(R.id.llTitleItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // This listener reads TID from the captured item rather than the view tag.
                        // Both refer to the item of this bind.
                        bundle.putInt("topId", item.getTID());
                        ((HyrcBaseActivity) mContext).openActivity(BuyTopActivity.class, bundle);
                    }
                });
            }
        }
    }
}

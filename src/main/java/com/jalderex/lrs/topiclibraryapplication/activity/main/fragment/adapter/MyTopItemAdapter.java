/*
 * Binds each TopListBean.DataDTO into a row that shows its TKNAME, TNUM and SHOUC, hides the
 * collection count and icon, and opens PracticeActivity with the item's TID under "topId" when the
 * row is tapped. The hosting context must be a HyrcBaseActivity, because the click listener casts
 * mContext to it to open the screen.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.PracticeActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.TopListBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;

public class MyTopItemAdapter extends BaseAdapter<TopListBean.DataDTO> {
    public MyTopItemAdapter(int layoutResId, Context context) {
        super(layoutResId, context);
    }

    @Override
    protected void itemInit(BaseViewHolder holder, TopListBean.DataDTO item) {
        holder.setText(R.id.tvTopTitle, item.getTKNAME());
        holder.setText(R.id.tvNumber, "共" + item.getTNUM() + "道");
        holder.setText(R.id.tvColl,item.getSHOUC()+"人收藏");
        holder.getView(R.id.tvColl).setVisibility(View.GONE);
        holder.getView(R.id.ftColl).setVisibility(View.GONE);
        // The tag is reset on every bind, so a recycled row always opens the item it currently
        // shows.
        holder.getView(R.id.llAwItm).setTag(item);
        holder.getView(R.id.llAwItm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopListBean.DataDTO topItemBean = (TopListBean.DataDTO) v.getTag();
                Bundle bundle=new Bundle();
                bundle.putInt("topId",topItemBean.getTID());
                ((HyrcBaseActivity) mContext).openActivity(PracticeActivity.class,bundle);
            }
        });
    }

}

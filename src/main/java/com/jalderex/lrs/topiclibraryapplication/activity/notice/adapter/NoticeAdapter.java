/*
 * Binds each notice to a list row: it shows a "new" marker for unread notices, the title, and a
 * date formatted from the number inside CTIME, and it makes the row open a detail screen. On
 * click, the row takes a notice id from ID or TZID, chosen by the from value given at
 * construction. It signs that id and the user id with an MD5 token and puts them in a detail URL.
 * The URL and a fixed title go in a Bundle to NoticeDelActivity.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.notice.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.notice.NoticeDelActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.NoticeBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.time.DateUtil;

import java.util.Map;
import java.util.TreeMap;

public class NoticeAdapter extends BaseAdapter<NoticeBean.DataBean> {

    /**
     * Picks which field identifies the notice in the detail URL: 0 uses ID, and any other value
     * uses TZID.
     */
    int from;

    public NoticeAdapter(int layoutResId, Context context, int from) {
        super(layoutResId, context);
        this.from=from;
    }

    @Override
    protected void itemInit(BaseViewHolder helper, NoticeBean.DataBean item) {
        // Both branches set the visibility because views are reused between rows, so a row that
        // once showed the marker would keep it otherwise. An ISREAD of 0 means unread, and any
        // other value hides the marker.
        if (item.getISREAD()==0){
            helper.getView(R.id.tvIsNew).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.tvIsNew).setVisibility(View.GONE);
        }
        helper.setText(R.id.tvNoticeName,item.getTZTITLE());
        // the timestamp sits between the parentheses of CTIME
        String timeString=DateUtil.converTime(Long.parseLong(
                item.getCTIME().substring(
                        item.getCTIME().indexOf("(")+1,
                        item.getCTIME().indexOf(")"))));
        helper.setText(R.id.tvNoticeDate,timeString);
        // The click handler reads the bound item back from this tag, so it always acts on the
        // notice this row currently shows.
        helper.getView(R.id.llNItem).setTag(item);
        helper.getView(R.id.llNItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoticeBean.DataBean dataBean=(NoticeBean.DataBean)view.getTag();
                Bundle bundle=new Bundle();
                bundle.putString("title","通知公告");
                // The token is computed from a sorted map holding exactly the tid and uid values
                // that are also written into the query string.
                Map<String,String> map=new TreeMap<>();
                String tid="";
                if (from==0){
                    tid=dataBean.getID()+"";
                }else
                    tid=dataBean.getTZID()+"";
                map.put("tid",tid);
                map.put("uid",HyrcBaseActivity.userId+"");
                // For tid 12 and user 5, the URL is NewInfo?tid=12&uid=5&token= followed by the
                // token returned for that map.
                bundle.putString("loadUrl",
                        HttpApi.NewInfo + "?" +
                                "tid="+tid+"&"+
                                "uid="+HyrcBaseActivity.userId+"&"+
                                "token="+ UriMd5Utils.getInstance().
                                getMd5Token(map));
                ((HyrcBaseActivity)mContext).openActivity(NoticeDelActivity.class,bundle);
            }
        });
    }
}

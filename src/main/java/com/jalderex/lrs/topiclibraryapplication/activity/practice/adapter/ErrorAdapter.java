/*
 * Shows each wrong-answer AnswerBean.DataBean as a row with its question text. A tap opens
 * AnswerJsonActivity with LoadType 2. A long press offers menu_error, and picking an entry posts a
 * signed delete request to HttpApi.DELETEERRORTI. On code 1 a MessageBean keyed HttpApi.ERRORCODE
 * with the item id goes out on EventBus, so listening screens can drop the row. Other codes show a
 * fixed retry-later toast rather than the server message.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.practice.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerJsonActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题列表Adapter
 */
public class ErrorAdapter extends BaseAdapter<AnswerBean.DataBean> {
    /**
     * Forwarded as the "topId" extra to the answer screen.
     */
    private int topId;

    public ErrorAdapter(int resource, Context context, int topId) {
        super(resource, context);
        this.topId = topId;
    }

    @Override
    protected void itemInit(BaseViewHolder helper, AnswerBean.DataBean item) {
        ((TextView) helper.getView(R.id.tvTopTitle)).setText(item.getQuestion());
        // The item is stored on the row so the listeners can fetch it from the view when an event
        // fires.
        helper.getView(R.id.llErrorItem).setTag(item);
        //答题
        helper.getView(R.id.llErrorItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the itemInit parameter and is read from the view's tag.
                AnswerBean.DataBean item = (AnswerBean.DataBean) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putInt("tId", item.getId());
                // LoadType 2 here, where CollectionAdapter uses 1. Both open the same activity.
                bundle.putInt("LoadType", 2);
                bundle.putInt("topId", topId);
                ((HyrcBaseActivity) mContext).openActivity(AnswerJsonActivity.class,bundle);
            }
        });
        //长按移除错题
        helper.getView(R.id.llErrorItem).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopupMenu popupMenu = new PopupMenu(mContext, v);
                // Inflates menu_error for this popup, which is anchored to the pressed row.
                popupMenu.getMenuInflater().inflate(R.menu.menu_error, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Any menu entry triggers removal of the item tagged on the row.
                        AnswerBean.DataBean tag = (AnswerBean.DataBean) v.getTag();
                        removeTop(tag);
                        return true;
                    }
                });
                popupMenu.show();
                // Consuming the long press stops the click listener from also opening the answer
                // screen.
                return true;
            }
        });
    }

    //移除题目
    private void removeTop(AnswerBean.DataBean item) {
        // Parameters are collected in a TreeMap so the signing step sees them in sorted key order.
        Map<String, String> post = new TreeMap<>();
        post.put("tid", item.getId() + "");
        post.put("perid", HyrcBaseActivity.userId + "");
        String md5 = UriMd5Utils.getInstance().getMd5Token(post);
        // The token is appended after it is computed and is therefore excluded from the hash.
        post.put("token", md5);
        ((HyrcBaseActivity) mContext).loadBaseDialog.show();
        // The dialog was shown just before this call, and both callbacks dismiss it.
        HyrcHttpUtil.httpPost(HttpApi.DELETEERRORTI, post, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ((HyrcBaseActivity) mContext).showToast(e.getMessage());
                ((HyrcBaseActivity) mContext).loadBaseDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                try {
                    ((HyrcBaseActivity) mContext).loadBaseDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-numeric "code" raises JSONException, which is caught below.
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        // Subscribers get the removed item's id as a string.
                        EventBus.getDefault().post(new MessageBean(HttpApi.ERRORCODE, item.getId() + ""));
                    } else {
                        ((HyrcBaseActivity) mContext).showToast("移除失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here. The dialog is already dismissed, so the
                    // user just sees the message.
                    e.printStackTrace();
                    ((HyrcBaseActivity) mContext).showToast(e.getMessage());
                }
            }
        });
    }
}

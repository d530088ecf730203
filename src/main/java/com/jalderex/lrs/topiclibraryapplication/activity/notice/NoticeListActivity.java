/*
 * Shows the current user's notices as a paged list and marks rows read when NoticeDelActivity
 * reports them. The refresh and load-more hooks only set page. loadData then requests that page
 * with a signed query and appends the rows to NoticeAdapter. The activity registers on EventBus in
 * initView and unregisters in onDestroy, and logMessage updates the matching row in place.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.notice;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.notice.adapter.NoticeAdapter;
import com.jalderex.lrs.topiclibraryapplication.bean.NoticeBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.ListBaseActivity;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoticeListActivity extends ListBaseActivity {

    /**
     * One-based page index read by loadData and showList; reset to 1 by refresh and by the error
     * retry.
     */
    private int page = 1;
    private int limit = 10;
    /**
     * Sent as the "a" parameter; it stays empty here, so the full list is requested.
     */
    private String title = "";

    @Override
    public void setAutoLoadMore() {
        setAutoLoad(true);
    }

    @Override
    protected void initView() {
        // The search icon on the title bar opens NoticeSearchListActivity.
        setTitle(true, "消息中心", getResources().getString(R.string.iconicon_search), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(NoticeSearchListActivity.class);
            }
        });
        getRecyclerView().addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        int small = getResources().getDimensionPixelSize(R.dimen.dp_10);
        getRecyclerView().setPadding(small, 0, small, 0);
        getRecyclerView().setBackgroundColor(getResources().getColor(R.color.white));
        // Registered here and unregistered in onDestroy; logMessage receives posts only in
        // between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void listonRefresh(RefreshLayout refreshLayout, RecyclerView recyclerView) {
        page = 1;
    }

    @Override
    protected void listOnLoadMore(RefreshLayout refreshLayout, RecyclerView recyclerView) {
        page = page + 1;
    }

    @Override
    protected BaseAdapter initAdapter(BaseAdapter baseAdapter) {
        return new NoticeAdapter(R.layout.notice_adapter_item, this, 1);
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 1.0f)
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true).init();
    }

    @Override
    protected void loadData(final BaseAdapter adapter) {
        // The loading state is shown only for the first page, so loading more keeps the list
        // visible.
        if (page == 1) {
            showLoading();
        }
        Map<String, String> params = new TreeMap<>();
        params.put("perid", "" + userId);
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        params.put("a", title);
        // TreeMap keeps keys sorted, so the parameters reach getMd5Token in key order (a, limit,
        // page, perid); token is put in after it is computed and is not part of its own input.
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        HyrcHttpUtil.httpGet(HttpApi.GETTZGG, params, new CallBackUtil<NoticeBean>() {
            @Override
            public NoticeBean onParseResponse(Call call, Response response) {
                try {
                    // Any read or parse error returns null, which showList treats as an empty
                    // result.
                    return new Gson().fromJson(response.body().string(), NoticeBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry restarts from the first page.
                        page = 1;
                        loadData(adapter);
                    }
                });
            }

            @Override
            public void onResponse(NoticeBean response) {
                showList(adapter, response);
            }
        });
    }

    private void showList(BaseAdapter adapter, NoticeBean noticeBean) {
        // A null response, null data or zero rows all show the empty view, whatever the page.
        if (noticeBean != null && noticeBean.getData() != null && noticeBean.getData().size() > 0) {
            adapter.addData(noticeBean.getData());
            showContent();
            // Load-more stays on until page equals totalPage, e.g. page 3 of 3 turns it off.
            if (page == noticeBean.getTotalPage()) {
                LoadMore(false);
            } else {
                LoadMore(true);
            }
        } else {
            showEmpty();
        }
    }

    @Subscribe
    public void logMessage(final MessageBean messageBean) {
        // 676 is the read notice from NoticeDelActivity; its text is the notice id, compared with
        // each row's TZID as a string, e.g. text "123" matches TZID 123.
        if (messageBean.getId() == 676 && getAdapter() != null) {
            final List<NoticeBean.DataBean> data = getAdapter().getData();
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (messageBean.getText().equals(data.get(i).getTZID() + "")) {
                        // Only the matching row is redrawn; the loop does not stop at the first
                        // match, so every row with that id is updated.
                        data.get(i).setISREAD(1);
                        getAdapter().notifyItemChanged(i);
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

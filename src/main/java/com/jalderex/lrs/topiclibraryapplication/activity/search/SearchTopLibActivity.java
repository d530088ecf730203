/*
 * Searches question banks by title and shows the results page by page in a TopItemAdapter. The
 * base search activity passes the search text and a refresh flag into loadData, which posts the
 * page request and decides from the reply whether to show content, the empty view or an error
 * view, and whether more pages can load. The page field is shared state: listOnLoadMore only
 * increments it, and a later loadData call that is not a refresh requests that page.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.search;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.adapter.TopItemAdapter;
import com.jalderex.lrs.topiclibraryapplication.bean.TopListBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.BaseSearchActivity;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文件作用：  查找题库
 */
public class SearchTopLibActivity extends BaseSearchActivity {

    /**
     * One-based page number, reset to 1 by a refresh in loadData and advanced by listOnLoadMore.
     */
    private int page = 1;
    /**
     * Sent as "pz" and also used to derive the total page count from the returned row count.
     */
    private int pageSize = 20;

    @Override
    protected void initView() {
        setSearchHit("请输入具体的题库名称");

        getRecyclerView()
                .addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    public void initData() {
        super.initData();

        ImmersionBar.with(this)
                .statusBarDarkFont(true, 1.0f)//状态栏字体是深色，不写默认为亮色
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected BaseAdapter initAdapter(BaseAdapter adapter) {
        // The adapter argument is not used; a new TopItemAdapter is built on each call.
        return new TopItemAdapter(R.layout.adapter_top_item, this, true);
    }

    @Override
    protected void listonRefresh(RefreshLayout refreshLayout, RecyclerView recyclerView) {

    }

    @Override
    protected void listOnLoadMore(RefreshLayout refreshLayout, RecyclerView recyclerView) {
        // Only moves the counter forward; the request for that page is made in loadData, which
        // keeps the page unless isRefresh is set.
        page++;
    }

    @Override
    protected void loadData(final BaseAdapter adapter, final String title, boolean isRefresh) {

        // A refresh restarts from the first page and clears the shown rows, so appended pages do
        // not duplicate older results.
        if (isRefresh) {
            page = 1;
            clearData();
        }

        // Only the first page switches to the loading state.
        if (page == 1)
            showLoading();

        // TreeMap iterates its keys in sorted order, so the parameters reach getMd5Token in a
        // fixed order whatever the insertion order.
        Map<String, String> param = new TreeMap<>();
        param.put("pi", "" + page);
        param.put("pz", "" + pageSize);
        param.put("tname", title);
        param.put("tp", "-1");
        param.put("Perid", "" + HyrcBaseActivity.userId);
        // The token is computed over the parameters above and added last, so it is not part of its
        // own input.
        param.put("token", UriMd5Utils.getInstance().getMd5Token(param));

        HyrcHttpUtil.httpPost(HttpApi.GETTKLIST, param, new CallBackUtil<TopListBean>() {
            @Override
            public TopListBean onParseResponse(Call call, Response response) {
                // A read or parse failure is reported to Bugly and yields null, which onResponse
                // handles as an error.
                try {
                    String resultStr = response.body().string();
                    return new Gson().fromJson(resultStr, TopListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                    return null;
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // The retry action reloads as a refresh, starting again from page 1.
                showError(view -> loadData(getAdapter(), title, true));
            }

            @Override
            public void onResponse(TopListBean response) {

                // Only code 1 counts as success; a null reply or any other code falls through to
                // the error view.
                if (response != null && response.getCode() == 1) {

                    if (response.getData() != null && response.getData().size() > 0) {

                        adapter.addData(response.getData());
                        showContent();

                        // Pages are rounded up, e.g. count 45 with pageSize 20 gives 2 and, with
                        // remainder 5, 3 pages; once page reaches 3, load-more is turned off.
                        int totalPage = response.getCount() / pageSize;
                        if (response.getCount() % pageSize > 0) totalPage++;

                        if (totalPage <= page) {//没有更多数据了
                            LoadMore(false);
                        } else {
                            LoadMore(true);
                        }
                    } else if (adapter.getData().size() > 0) {
                        // A later page with no rows keeps the rows already shown and ends paging.
                        LoadMore(false);
                    } else {
                        // No rows on the first page means nothing matched, so the empty view is
                        // shown.
                        showEmpty();
                    }
                } else {
                    showError(view -> loadData(getAdapter(), title, true));
                }
            }
        });
    }

}

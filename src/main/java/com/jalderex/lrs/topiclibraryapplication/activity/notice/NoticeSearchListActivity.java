/*
 * Searches the current user's notices by title with the same signed, paged request as
 * NoticeListActivity, shown with NoticeAdapter. loadData takes the entered text as title and an
 * isSearch flag. A new search resets page to 1, and page 1 clears the list before rows are
 * appended. No EventBus subscriber is registered here, unlike the list screen.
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
import com.prilavio.hyrc_base.activity.base.BaseSearchActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

public class NoticeSearchListActivity extends BaseSearchActivity {

    /**
     * One-based page index; refresh, a new search and the error retries reset it to 1, and
     * load-more adds one.
     */
    private int page = 1;
    private int limit = 10;


    @Override
    protected void initView() {
        setSearchHit("请输入标题名称");

        getRecyclerView().addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        int small = getResources().getDimensionPixelSize(R.dimen.dp_10);
        getRecyclerView().setPadding(small, 0, small, 0);
        getRecyclerView().setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void setEnableAutoLoadMore() {
        setAutoLoad(true);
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
    protected void loadData(final BaseAdapter adapter, final String title, boolean isSearch) {
        if (isSearch) {
            page = 1;
        }
        // Page 1 shows the loading state and clears earlier results, so a new search or refresh
        // does not append to old rows.
        if (page == 1) {
            showLoading();
            clearData();
        }
        Map<String, String> params = new TreeMap<>();
        params.put("perid", "" + userId);
        params.put("page", "" + page);
        params.put("limit", "" + limit);
        // The search text is sent as "a", the key NoticeListActivity leaves empty.
        params.put("a", title);
        // Signed like the list request: TreeMap sorts the keys, and token is put in after it is
        // computed.
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        HyrcHttpUtil.httpGet(HttpApi.GETTZGG, params, new CallBackUtil<NoticeBean>() {
            @Override
            public NoticeBean onParseResponse(Call call, Response response) {
                try {
                    String s = response.body().string();
                    // Returns null on any read or parse error; onResponse turns null into the
                    // error view with a retry.
                    return new Gson().fromJson(s, NoticeBean.class);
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
                        page = 1;
                        // Retry repeats the same title as a fresh search from page 1.
                        loadData(adapter, title, true);
                    }
                });
            }

            @Override
            public void onResponse(NoticeBean response) {
                if (response != null) {
                    if (response.getData().size() > 0) {
                        adapter.addData(response.getData());
                        showContent();
                        // Uses >= so a page past totalPage also ends paging, e.g. page 4 with
                        // totalPage 3.
                        if (page >= response.getTotalPage()) {
                            LoadMore(false);
                        } else {
                            LoadMore(true);
                        }
                    } else if (adapter.getData().size() > 0) {
                        // A later page with no rows keeps the rows already shown and ends paging.
                        LoadMore(false);
                    } else {
                        // An empty first page with nothing shown yields the empty view.
                        showEmpty();
                    }
                } else {
                    showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            page = 1;
                            loadData(adapter, title, true);
                        }
                    });
                }


            }
        });
    }


}

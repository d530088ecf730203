/*
 * Shows a list of hot topics, fetched from the server for the current user, under a search bar
 * that opens the search screen or, when logged out, the login screen. The base list fragment
 * builds the adapter through initAdapter and starts loading through loadData. loadData waits
 * briefly and then calls getData, which posts the signed request and adds any returned rows to the
 * adapter. setRefreshData turns pull-to-refresh on and load-more off, and the refresh and
 * load-more callbacks here do nothing, so the list is filled by the first load or by an error-view
 * retry.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.adapter.SearchTopAdapter;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTitleActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.TopListBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.activity.base.ListBaseFragment;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.thread.ThreadUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.xuexiang.xui.widget.edittext.ClearEditText;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

public class SearchTopFragment extends ListBaseFragment implements View.OnClickListener {

    @BindView(R.id.ll_toolbar_layout)
    RelativeLayout ll_toolbar_layout;
    @BindView(R.id.etSearch)
    ClearEditText etSearch;

    /**
     * Both the toolbar row and the search field route to onClick, so tapping either one opens
     * search.
     */
    @Override
    protected void initView() {
        ll_toolbar_layout.setOnClickListener(this);
        etSearch.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh is enabled but load-more is disabled, because the hot list is fetched as a
     * single unpaged request.
     */
    @Override
    public void setRefreshData() {
        Refresh(true);
        LoadMore(false);
    }

    @Override
    protected void listonRefresh(RefreshLayout refreshLayout, RecyclerView rv_list) {

    }

    @Override
    protected void listOnLoadMore(RefreshLayout refreshLayout, RecyclerView rv_list) {

    }

    /**
     * The adapter passed in is ignored, and a fresh SearchTopAdapter bound to the item layout is
     * returned.
     */
    @Override
    protected BaseAdapter initAdapter(BaseAdapter adapter) {
        return new SearchTopAdapter(R.layout.fragment_search_top_item, getActivity());
    }

    /**
     * The fetch runs after a ThreadUtils delay rather than at once. The error-view retry also
     * comes back through here, so it waits the same delay.
     */
    @Override
    protected void loadData(BaseAdapter adapter) {
        ThreadUtils.timeLapseHandlerMill(2, new ThreadUtils.OnNext() {
            @Override
            public void accept() {
                getData();
            }
        });
    }

    private void getData() {
        // A TreeMap keeps the parameter keys in sorted order for anything that iterates the map.
        Map<String, String> map = new TreeMap<>();
        // userId is -1 when nobody is logged in (see onClick), so a logged-out user sends "-1".
        map.put("Perid", "" + HyrcBaseActivity.userId);
        // The token is computed from the map while it holds only Perid, and only then stored under
        // "token", so it is not part of its own input.
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.GETHOTTKLIST, map, new CallBackUtil<TopListBean>() {
            @Override
            public TopListBean onParseResponse(Call call, Response response) {
                try {
                    String s = response.body().string();
                    return new Gson().fromJson(s, TopListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null result still reaches onResponse. There the getCode call throws, and the
                // catch shows the error view with a retry.
                return null;
            }

            // Each failure schedules another getData after the same delay, with no limit on
            // attempts and no error view.
            @Override
            public void onFailure(Call call, Exception e) {
                // retry after a short delay
                ThreadUtils.timeLapseHandlerMill(2, new ThreadUtils.OnNext() {
                    @Override
                    public void accept() {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(TopListBean response) {
                try {
                    // Only code 1 with a non-empty list shows content. Any other code, or an empty
                    // list, leaves the view as it was.
                    if (response.getCode() == 1) {
                        if (response.getData() != null && response.getData().size() > 0) {
                            getAdapter().addData(response.getData());
                            showContent();
                        }
                    }
                } catch (Exception exception) {
                    showError(v -> loadData(getAdapter()), 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both view ids share one branch through case fall-through.
        switch (v.getId()) {
            case R.id.etSearch:
            case R.id.ll_toolbar_layout:
                if (HyrcBaseActivity.userId == -1) {
                    showToast("请先登录");
                    openActivity(LoginActivity.class);
                    return;
                }
                Bundle bundle = new Bundle();
                // topId 0 is passed to SearchTitleActivity under the key "topId".
                bundle.putInt("topId", 0);
                openActivity(SearchTitleActivity.class, bundle);
                break;
        }
    }

    @Override
    protected int getLayRes() {
        return R.layout.fragment_search_top;
    }

}

/*
 * Fragment version of the list base. init runs initView, takes the adapter, wires refresh and
 * load-more, and enables both gestures. The first page is fetched when the fragment first becomes
 * visible, through the same path as pull-to-refresh. Bound fields are used directly, unlike the id
 * lookups of ListBaseActivity. Every show helper except showLoading ends refresh and load-more
 * animations before switching slView.
 */
package com.prilavio.hyrc_base.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.prilavio.hyrc_base.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

/**
 * 列表 Fragment 基类：布局（getLayRes()）需含 StatefulLayout slView、SmartRefreshLayout refreshLayout、
 * RecyclerView recyclerView（可 include include_list_base）。initView() 之后向 initAdapter 要适配器；
 * 第一次显示时按刷新加载第一页。下拉刷新先调用 listonRefresh、清空列表再 loadData，
 * 上拉加载先调用 listOnLoadMore 再 loadData。
 */
public abstract class ListBaseFragment extends LazyLoadingFragment {

    /**
     * ButterKnife.bind in onCreateView fills these fields before init runs. They are
     * package-private so the binding class can assign them.
     */
    @BindView(R.id.slView)
    StatefulLayout slView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private BaseAdapter adapter;

    protected abstract void initView();

    protected abstract BaseAdapter initAdapter(BaseAdapter adapter);

    protected abstract void listonRefresh(RefreshLayout refreshLayout, RecyclerView recyclerView);

    protected abstract void listOnLoadMore(RefreshLayout refreshLayout, RecyclerView recyclerView);

    protected abstract void loadData(BaseAdapter adapter);

    @Override
    protected void init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        // The field is null the first time the view is created. A later view creation passes the
        // previous adapter back in, and the returned adapter replaces it.
        adapter = initAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh and the first visible load share refreshList, so both start from
                // an empty list.
                refreshList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                listOnLoadMore(refreshLayout, recyclerView);
                loadData(adapter);
            }
        });
        // This method is public and can be overridden; by default it enables both refresh and
        // load-more.
        setRefreshData();
    }

    /**
     * The order is hook, then clear, then load: the hook still sees the old items, and loadData
     * fills an empty list.
     */
    private void refreshList() {
        listonRefresh(refreshLayout, recyclerView);
        clearDatas();
        loadData(adapter);
    }

    /**
     * 第一次显示时加载第一页（与下拉刷新相同：先回到第一页并清空列表）
     */
    @Override
    protected boolean onFirstVisibleToUser() {
        // Returning true marks the first load as done, so later resumes skip it. The flag resets
        // with each new view, so a recreated view loads from the first page again.
        refreshList();
        return true;
    }

    @Override
    protected void onVisibleToUser() {
    }

    @Override
    protected void onInvisibleToUser() {
    }

    /**
     * 设置下拉刷新与上拉加载是否可用，默认都可用
     */
    public void setRefreshData() {
        Refresh(true);
        LoadMore(true);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void clearDatas() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置下拉刷新是否可用
     */
    public void Refresh(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    /**
     * 结束上拉加载，并设置是否还能加载下一页
     */
    public void LoadMore(boolean enable) {
        // Passing false after the last page stops further load-more gestures.
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(enable);
    }

    private void finishRefreshAndLoadMore() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * @param from 调用处的编号，只作标记，不影响显示
     */
    public void showLoading(int from) {
        // Unlike the other helpers, loading leaves any running refresh or load-more animation as
        // it is.
        slView.showLoading();
    }

    public void showContent() {
        finishRefreshAndLoadMore();
        slView.showContent();
    }

    /**
     * @param from 调用处的编号，只作标记，不影响显示
     */
    public void showEmpty(int from) {
        finishRefreshAndLoadMore();
        slView.showEmpty();
    }

    /**
     * @param from 调用处的编号，只作标记，不影响显示
     */
    public void showError(View.OnClickListener listener, int from) {
        finishRefreshAndLoadMore();
        slView.showError(listener);
    }
}

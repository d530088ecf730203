/*
 * List-page base that implements initData. It asks the subclass for an adapter and attaches it
 * with a vertical LinearLayoutManager. It then wires pull-to-refresh and load-more to the subclass
 * hooks and loadData, turns auto load-more off and loads the first page. The refresh layout and
 * RecyclerView are looked up by id on each call instead of being cached. The show overrides end
 * any refresh or load-more animation before they switch slView, so the subclass ends a request
 * just by choosing the result state.
 */
package com.prilavio.hyrc_base.activity.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavio.hyrc_base.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 列表页面基类（布局 activity_base_list：标题栏 + StatefulLayout slView + SmartRefreshLayout + RecyclerView）。
 * initView() 之后向 initAdapter 要适配器并加载第一页；下拉刷新先调用 listonRefresh、清空列表再 loadData，
 * 上拉加载先调用 listOnLoadMore 再 loadData。
 */
public abstract class ListBaseActivity extends HyrcBaseActivity {

    private BaseAdapter adapter;

    protected abstract BaseAdapter initAdapter(BaseAdapter adapter);

    protected abstract void listonRefresh(RefreshLayout refreshLayout, RecyclerView recyclerView);

    protected abstract void listOnLoadMore(RefreshLayout refreshLayout, RecyclerView recyclerView);

    protected abstract void loadData(BaseAdapter adapter);

    @Override
    protected int loadView() {
        return R.layout.activity_base_list;
    }

    @Override
    protected void initData() {
        // The field is still null on this first call. Whatever is returned becomes the adapter for
        // every later call, so it must not be null, or clearData and loadData fail.
        adapter = initAdapter(adapter);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setAdapter(adapter);
        getRefreshLayout().setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The hook runs before the list is emptied, so it still sees the old items.
                // loadData then fills the list again from empty.
                listonRefresh(refreshLayout, getRecyclerView());
                clearData();
                loadData(adapter);
            }
        });
        getRefreshLayout().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                listOnLoadMore(refreshLayout, getRecyclerView());
                loadData(adapter);
            }
        });
        // This method is public and can be overridden; a subclass can call setAutoLoad(true)
        // there. It is applied before the first load starts.
        setAutoLoadMore();
        // The first page is loaded directly, without listonRefresh or clearData.
        loadData(adapter);
    }

    /**
     * 是否滑到底部时自动加载下一页，默认不自动加载
     */
    public void setAutoLoadMore() {
        setAutoLoad(false);
    }

    public void setAutoLoad(boolean autoLoad) {
        getRefreshLayout().setEnableAutoLoadMore(autoLoad);
    }

    public RecyclerView getRecyclerView() {
        return findViewById(R.id.recyclerView);
    }

    private SmartRefreshLayout getRefreshLayout() {
        return findViewById(R.id.refreshLayout);
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Empties the adapter's own list in place and redraws, so getData must return a mutable list.
     */
    public void clearData() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 结束上拉加载，并设置是否还能加载下一页
     */
    public void LoadMore(boolean enable) {
        // Passing false after the last page stops further load-more gestures; true keeps them
        // available.
        getRefreshLayout().finishLoadMore();
        getRefreshLayout().setEnableLoadMore(enable);
    }

    /**
     * Both are ended because a state switch doesn't know which gesture started the request.
     */
    private void finishRefreshAndLoadMore() {
        getRefreshLayout().finishRefresh();
        getRefreshLayout().finishLoadMore();
    }

    public void showLoading() {
        showLoading(R.id.slView);
    }

    public void showContent() {
        showContent(R.id.slView);
    }

    public void showEmpty() {
        showEmpty(R.id.slView);
    }

    public void showError(View.OnClickListener listener) {
        showError(R.id.slView, listener);
    }

    /**
     * Because this override takes any id, the no-argument helpers above end the animations too,
     * since they call it.
     */
    @Override
    public void showContent(int statefulLayoutId) {
        finishRefreshAndLoadMore();
        super.showContent(statefulLayoutId);
    }

    @Override
    public void showEmpty(int statefulLayoutId) {
        finishRefreshAndLoadMore();
        super.showEmpty(statefulLayoutId);
    }

    @Override
    public void showError(int statefulLayoutId, View.OnClickListener listener) {
        finishRefreshAndLoadMore();
        super.showError(statefulLayoutId, listener);
    }
}

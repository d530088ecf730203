/*
 * Subclasses supply the adapter and the loading logic; this class wires the back button, search
 * box and refresh layout to them and offers helpers for the list's state. The @BindView fields
 * must be bound before initData runs. showContent, showEmpty and showError also end any running
 * refresh or load-more, so loadData only needs to call one of them when its request completes;
 * showLoading leaves both running.
 */
package com.prilavio.hyrc_base.activity.base;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.prilavio.hyrc_base.R;
import com.prilavio.hyrc_base.view.FontIconView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

/**
 * 搜索列表页面基类（布局 activity_base_search：搜索栏 include_search_bar + 列表 include_list_base）。
 * 点击"搜索"或软键盘的搜索键时调用 loadData(adapter, 搜索内容, true)；下拉刷新先调用 listonRefresh、
 * 清空列表再 loadData(.., true)，上拉加载先调用 listOnLoadMore 再 loadData(.., false)。
 */
public abstract class BaseSearchActivity extends HyrcBaseActivity {

    @BindView(R.id.ftBack)
    FontIconView ftBack;
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.tvSearch)
    TextView tvSearch;
    @BindView(R.id.slView)
    StatefulLayout slView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Set once in initData from initAdapter and shared by every loadData call, so it is null until
     * initData has run.
     */
    private BaseAdapter adapter;

    protected abstract BaseAdapter initAdapter(BaseAdapter adapter);

    protected abstract void listonRefresh(RefreshLayout refreshLayout, RecyclerView recyclerView);

    protected abstract void listOnLoadMore(RefreshLayout refreshLayout, RecyclerView recyclerView);

    protected abstract void loadData(BaseAdapter adapter, String title, boolean isRefresh);

    @Override
    protected int loadView() {
        return R.layout.activity_base_search;
    }

    @Override
    protected void initData() {
        // The field is still null here, so initAdapter receives null; whatever it returns becomes
        // the list's adapter.
        adapter = initAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key; other actions return false and are
                // handled by the EditText as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The subclass hook runs first, then the list is emptied, then the first page is
                // requested with isRefresh true.
                listonRefresh(refreshLayout, recyclerView);
                clearData();
                loadData(adapter, getSearchTitle(), true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                listOnLoadMore(refreshLayout, recyclerView);
                loadData(adapter, getSearchTitle(), false);
            }
        });
        // Auto load-more stays off unless a subclass overrides setEnableAutoLoadMore to call
        // setAutoLoad(true).
        setEnableAutoLoadMore();
    }

    private void search() {
        hideKeyboard(etSearch);
        // Unlike pull-to-refresh, the adapter is not emptied before this loadData.
        loadData(adapter, getSearchTitle(), true);
    }

    /**
     * 是否滑到底部时自动加载下一页，默认不自动加载
     */
    public void setEnableAutoLoadMore() {
        setAutoLoad(false);
    }

    public void setAutoLoad(boolean autoLoad) {
        refreshLayout.setEnableAutoLoadMore(autoLoad);
    }

    public EditText getEtSearch() {
        return etSearch;
    }

    public String getSearchTitle() {
        // Untrimmed, so spaces typed around the words reach loadData.
        return etSearch.getText().toString();
    }

    public void setSearchHit(String hint) {
        etSearch.setHint(hint);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void clearData() {
        // Clears the adapter's own list in place and redraws; it fails before initData, while
        // adapter is still null.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 结束上拉加载，并设置是否还能加载下一页
     */
    public void LoadMore(boolean enable) {
        // LoadMore(false) after the last page stops pull-up loading; nothing in this class turns
        // it back on.
        refreshLayout.finishLoadMore();
        refreshLayout.setEnableLoadMore(enable);
    }

    private void finishRefreshAndLoadMore() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public void showLoading() {
        slView.showLoading();
    }

    public void showContent() {
        finishRefreshAndLoadMore();
        slView.showContent();
    }

    public void showEmpty() {
        finishRefreshAndLoadMore();
        slView.showEmpty();
    }

    public void showError(View.OnClickListener listener) {
        finishRefreshAndLoadMore();
        slView.showError(listener);
    }
}

/*
 * Shows one type of topic as a paged list of 20 rows, fetched from the server, with
 * pull-to-refresh and load-more. The page index pi is shared by the refresh and load-more
 * listeners, loadData and the EventBus handler. Refresh and a reload event set pi back to 1 and
 * clear the rows, and load-more advances pi. EventBus messages change the favourite or bought
 * flags of a row in place, or reload the whole list. Registration in init is matched by
 * unregistration in onDestroy, and the first load is posted 1000 ms after the list is set up, with
 * pending posts dropped in onDestroyView.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.adapter.TopItemAdapter;
import com.jalderex.lrs.topiclibraryapplication.bean.TopListBean;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.activity.base.LazyLoadingFragment;
import com.prilavio.hyrc_base.advertConfig.AdProviderType;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopItemFragment extends LazyLoadingFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_stateful)
    StatefulLayout statefulLayout;
    private TopItemAdapter  myAdapter;
    /**
     * The topic type is given at construction and sent with every request as "tp".
     */
    private int type;
    /**
     * Runs the delayed first load on the main thread. onDestroyView drops any post still waiting.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public TopItemFragment(int type) {
        this.type = type;
    }

    @Override
    protected int getLayRes() {
        return R.layout.fragment_top;
    }

    @Override
    protected void init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initListView();
        new HashMap<>().put(AdProviderType.GDT.getType(), 1);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Matches a row by comparing event text with the row's TID as a string, changes that first
     * match only, and returns. Either favourite id flips ISSC instead of setting it from the id.
     * For example, ISSC 0 with SHOUC 5 becomes ISSC 1 with SHOUC 6, and flipping back lowers SHOUC
     * but never below 0.
     */
    @Subscribe
    public void logMessage(MessageBean event) {
        if (event.getId() == HttpApi.COLLSTATEFALSE || event.getId() == HttpApi.COLLSTATETRUE) {
            for (int i = 0; i < myAdapter.getData().size(); i++) {
                if (event != null && event.getText().equals("" + myAdapter.getData().get(i).getTID())) {
                    myAdapter.getData().get(i).setISSC(myAdapter.getData().get(i).getISSC() == 1 ? 0 : 1);
                    if (myAdapter.getData().get(i).getISSC() == 1) {
                        myAdapter.getData().get(i).setSHOUC(myAdapter.getData().get(i).getSHOUC() + 1);
                    } else {
                        if (myAdapter.getData().get(i).getSHOUC() > 0) {
                            myAdapter.getData().get(i).setSHOUC(myAdapter.getData().get(i).getSHOUC() - 1);
                        }
                    }
                    myAdapter.notifyItemChanged(i);
                    return;
                }
            }
        } else if (event.getId() == 0) {
            pi = 1;
            clearDatas();
            loadData();
        } else if (event.getId() == HttpApi.buySuccess) {
            for (int i = 0; i < myAdapter.getData().size(); i++) {
                if (event != null && event.getText().equals("" + myAdapter.getData().get(i).getTID())) {
                    myAdapter.getData().get(i).setISBUY(1);
                    myAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    private void initListView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        myAdapter = new TopItemAdapter(R.layout.adapter_top_item, getActivity());
        recyclerView.setAdapter(myAdapter);
        // Lets up to 120 recycled views of view type 0 be kept for reuse.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 120);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // pi is reset before loadData so the request asks for page 1 and the loading state
                // shows.
                pi = 1;
                clearDatas();
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page number is set before the request so loadData sends it, and the new
                // rows are appended after the existing ones.
                pi = pi + 1;
                loadData();
            }
        });
        if (pi == 1) {
            statefulLayout.showLoading();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        },1000L);
    }

    /**
     * pi is the 1-based page index, and pz is the page size sent to the server.
     */
    private int pi = 1, pz = 20;

    private void loadData() {
        // The full-screen loading state shows only for page 1, so rows already on screen stay
        // visible while later pages load.
        if (pi == 1) {
            statefulLayout.showLoading();
        }
        Map<String, String> maps = new TreeMap<>();
        maps.put("pi", "" + pi);
        maps.put("pz", "" + pz);
        maps.put("tname", "");
        maps.put("tp", "" + type);
        maps.put("Perid", "" + HyrcBaseActivity.userId);
        // The token is computed over every parameter except itself, then added.
        maps.put("token", UriMd5Utils.getInstance().getMd5Token(maps));
        HyrcHttpUtil.httpPost(HttpApi.GETTKLIST, maps, new CallBackUtil<TopListBean>() {
            @Override
            public TopListBean onParseResponse(Call call, Response response) {
                // Both spinners stop as soon as a body arrives, before the parse succeeds or
                // fails.
                finishRefresh();
                finishLoadMore();
                try {
                    String s = response.body().string();
                    return new Gson().fromJson(s, TopListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
                // A null result reaches onResponse and takes its error branch.
                return null;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                finishRefresh();
                finishLoadMore();
                // The retry calls loadData again with the current pi, so it repeats the same page.
                statefulLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }

            @Override
            public void onResponse(TopListBean response) {
                if (response != null && response.getCode() == 1) {
                    // An empty first page shows the empty state. An empty later page keeps the rows
                    // already shown and turns load-more off.
                    if (response.getData() == null || response.getData().size() == 0) {
                        if (pi > 1) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            statefulLayout.showEmpty();
                        }
                    } else {
                        myAdapter.addData(response.getData());
                        statefulLayout.showContent();
                        // total page count, rounded up
                        int count = response.getCount() / pz;
                        // With a count of 45 and pz 20, 45/20 gives 2 and a remainder of 5 adds 1,
                        // so there are 3 pages. Once pi is 3, load-more is turned off.
                        if (response.getCount() % pz > 0) {
                            count++;
                        }
                        if (count <= pi) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                    }
                } else {
                    statefulLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                }
            }
        });
    }

    /**
     * Both steps are guarded, so this does nothing before the list exists or when it is already
     * empty. The adapter's list is cleared in place, then redrawn.
     */
    public void clearDatas() {
        if (recyclerView != null && recyclerView.getChildCount() > 0) {
            recyclerView.removeAllViews();
        }
        if (myAdapter != null && myAdapter.getItemCount() > 0) {
            myAdapter.getData().clear();
            myAdapter.notifyDataSetChanged();
        }
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    @Override
    protected boolean onFirstVisibleToUser() {
        return true;
    }

    @Override
    protected void onVisibleToUser() {

    }

    @Override
    protected void onInvisibleToUser() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending runnable on this handler, including the delayed first
        // load, so it cannot run against views that are gone.
        mHandler.removeCallbacksAndMessages(null);
    }

}

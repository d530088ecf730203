/*
 * Shows a paged list of the user's collected questions for one topId, fetching 20 rows per request
 * from HttpApi.GETSCTILIST and appending each page to a CollectionAdapter. Refresh and load-more
 * only move the shared page field, and getData reads it when building the signed request. A
 * successful page flags every row with IsSc 1, then enables or ends load-more against maxPage. An
 * EventBus subscriber registered in initView and unregistered in onDestroy removes a single row
 * when a CollCodeFalse message carries its id.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.practice;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.adapter.CollectionAdapter;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTitleActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerBean;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerTemBean;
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

/**
 * Lists the user's collected questions for one topId, 20 per page, and drops a row when an
 * EventBus MessageBean with id HttpApi.CollCodeFalse names its question id.
 */
public class CollectionActivity extends ListBaseActivity {
    /**
     * Question-bank id sent as tkid and handed to the adapter; -1 marks it unset, and initView
     * closes the activity if the intent extra still holds -1.
     */
    private int topId = -1;
    /**
     * 1-based page index sent as pi; refresh sets it back to 1 and load-more advances it.
     */
    private int page = 1;
    /**
     * Rows per request, sent as pz and also passed to toAnswerBean when converting the response.
     */
    private int pageSize = 20;

    @Override
    protected void listonRefresh(RefreshLayout refreshlayout,  RecyclerView recyclerView) {
        // getData reads this field, so the next request after a refresh asks for the first page
        // again.
        page = 1;

    }

    @Override
    protected void listOnLoadMore(RefreshLayout refreshlayout,  RecyclerView recyclerView) {
        // The page advances before the fetch; a failed request leaves it advanced, so the retry
        // button asks for that same page again.
        page++;

    }

    @Override
    protected BaseAdapter initAdapter(BaseAdapter baseAdapter) {
        return new CollectionAdapter(R.layout.adapter_error_item, this, topId);
    }

    @Override
    protected void loadData(BaseAdapter baseAdapter) {
        getData(baseAdapter);
    }

    private void getData(final BaseAdapter adapter) {
        // Only the first page swaps the list for the loading view; later pages keep the loaded
        // rows on screen while fetching.
        if (page == 1) {
            showLoading(R.id.slView);
        }

        // A TreeMap iterates its keys in sorted String order (Perid, pi, pz, tkid, tname, tp), so
        // the parameters always come out in the same order.
        Map<String, String> map = new TreeMap<>();
        map.put("pi", "" + page);
        map.put("pz", "" + pageSize);
        map.put("tname", "");
        map.put("tkid", "" + topId);
        map.put("tp", "-1");
        map.put("Perid", "" + userId);
        // The token is computed from the six fields before it is added, so it does not cover
        // itself; a field put after this line would be left out of it.
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.GETSCTILIST, map, new CallBackUtil<AnswerTemBean>() {
            @Override
            public AnswerTemBean onParseResponse(Call call, Response response) {
                // Any read or parse error, such as malformed JSON, is printed and turned into a
                // null result instead of propagating.
                try {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    return gson.fromJson(result, AnswerTemBean.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // The retry click calls getData with the same adapter and the current page, so
                // rows already loaded stay in place.
                showError(R.id.slView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getData(adapter);
                    }
                });
            }

            @Override
            public void onResponse(AnswerTemBean response) {
                // answerBean may be null, and only code 1 counts as success; any other code falls
                // through to the error view below.
                AnswerBean answerBean = SearchTitleActivity.toAnswerBean(response, pageSize);
                if (answerBean != null && answerBean.getCode() == 1) {
                    if (answerBean.getData() != null && answerBean.getData().size() > 0) {
                        // Each row is flagged with IsSc 1 before it reaches the adapter.
                        for (int i = 0; i < answerBean.getData().size(); i++) {
                            answerBean.getData().get(i).setIsSc(1);
                        }
                        adapter.addData(answerBean.getData());
                        // Paging ends only when page equals maxPage exactly: with maxPage 3, page
                        // 2 keeps load-more on and page 3 turns it off.
                        if (answerBean.getMaxPage() == page) {
                            LoadMore(false);
                        } else {
                            LoadMore(true);
                        }
                        showContent();
                    } else if (adapter.getData().size() > 0) {
                        // A later page with no rows keeps the rows already shown and ends paging.
                        LoadMore(false);
                    } else {
                        showEmpty();
                    }
                    
                } else {
                    showError(R.id.slView, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getData(adapter);
                        }
                    });
                }
            }
        });

    }

    @Override
    protected void initView() {
        setTitle(true, "我的收藏");
        getRecyclerView().addItemDecoration(new DividerItemDecoration(this ,DividerItemDecoration.VERTICAL));
        // finish() does not end this method, so even with topId -1 the EventBus registration below
        // still runs, and onDestroy still unregisters it.
        topId = getIntent().getExtras().getInt("topId");
        if (topId == -1) {
            showToast("数据异常");
            finish();
        }
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this for each posted MessageBean; only id CollCodeFalse is handled, and the
     * text must equal a row's id as a decimal string, e.g. text "42" removes the row whose getId()
     * is 42.
     */
    @Subscribe
    public void getMessage(MessageBean message) {
        if (message.getId() == HttpApi.CollCodeFalse) {
            List list = getAdapter().getData();
            if (list == null) return;
            for (int i = 0; i < list.size(); i++) {
                if (message.getText().equals(""+((AnswerBean.DataBean) (list.get(i))).getId())) {
                    // Only the first match is removed and the loop stops at once, so removing
                    // during the index walk cannot skip a row or run past the end;
                    // notifyItemRemoved animates just that row.
                    getAdapter().getData().remove(i);
                    getAdapter().notifyItemRemoved(i);
                    break;
                }
            }
            // When the last row is gone, the empty view replaces the list.
            if (getAdapter().getData().size() == 0) {
                showEmpty();
            }
            return;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register in initView so the bus stops calling this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

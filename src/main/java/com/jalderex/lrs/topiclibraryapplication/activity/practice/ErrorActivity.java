/*
 * Shows a paged list of the user's wrong-answer questions for one topId, requesting 20 rows at a
 * time from HttpApi.GETERRORTILIST and appending them to an ErrorAdapter. The page field is reset
 * by refresh and advanced by load-more, and getData reads it to build a request signed over sorted
 * parameters. Each response either appends rows and sets load-more from maxPage, ends paging, or
 * shows the empty or error view. initView registers an EventBus subscriber that removes a row when
 * an ERRORCODE message names its id, and onDestroy unregisters it.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.practice;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.adapter.ErrorAdapter;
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
 * Lists the user's wrong-answer questions for one topId, 20 per page, and drops a row when an
 * EventBus MessageBean with id HttpApi.ERRORCODE names its question id.
 */
public class ErrorActivity extends ListBaseActivity {
    /**
     * Bank id sent as tkid and given to the adapter; -1 means unset and closes the activity in
     * initView.
     */
    private int topId = -1;
    /**
     * 1-based page index sent as pi, reset by refresh and advanced by load-more.
     */
    private int page = 1;
    /**
     * Rows per request, sent as pz and passed to toAnswerBean.
     */
    private int pageSize = 20;

    @Override
    protected void initView() {
        setTitle(true, "我的错题");
        getRecyclerView().addItemDecoration(new DividerItemDecoration(this ,DividerItemDecoration.VERTICAL));
        // Even when topId is -1, finish() lets this method continue, so the subscriber is still
        // registered and later unregistered in onDestroy.
        topId = getIntent().getExtras().getInt("topId");
        if (topId == -1) {
            showToast("数据异常");
            finish();
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void getMessage(MessageBean message) {
        // Only ERRORCODE messages are handled; the text is matched against each row's id written
        // in decimal, so text "17" removes the row with getId() 17.
        if (message.getId() == HttpApi.ERRORCODE) {
            List list = getAdapter().getData();
            if (list == null) return;
            for (int i = 0; i < list.size(); i++) {
                if (message.getText().equals(""+((AnswerBean.DataBean) (list.get(i))).getId())) {
                    // The loop breaks right after the first removal, so the index walk never goes
                    // past the shortened list, and only that one row is animated out.
                    getAdapter().getData().remove(i);
                    getAdapter().notifyItemRemoved(i);
                    break;
                }
            }
            // Removing the last row switches to the empty view.
            if (getAdapter().getData().size() == 0) {
                showEmpty();
            }
            return;
        }
    }

    @Override
    protected void listonRefresh(RefreshLayout refreshlayout,  RecyclerView recyclerView) {
        // The next getData call reads this and asks for page one again.
        page = 1;
    }

    @Override
    protected void listOnLoadMore(RefreshLayout refreshlayout,  RecyclerView recyclerView) {
        // The page is advanced before the request, so a failed load retries this new page rather
        // than the previous one.
        page++;

    }

    @Override
    protected BaseAdapter initAdapter(BaseAdapter baseAdapter) {
        return new ErrorAdapter(R.layout.adapter_error_item, this, topId);
    }

    @Override
    protected void loadData(BaseAdapter baseAdapter) {
        getData(baseAdapter);
    }

    private void getData(final BaseAdapter adapter) {
        // The full loading view appears only for page one; later pages fetch with the existing
        // rows still visible.
        if (page == 1) {
            showLoading(R.id.slView);
        }

        // TreeMap keeps the keys sorted (Perid, pi, pz, tkid, tname, tp), giving the request a
        // fixed parameter order.
        Map<String, String> map = new TreeMap<>();
        map.put("pi", "" + page);
        map.put("pz", "" + pageSize);
        map.put("tname", "");
        map.put("tkid", "" + topId);
        map.put("tp", "-1");
        map.put("Perid", "" + userId);
        // The token is built from the six fields present at this point and is then added as a
        // seventh.
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.GETERRORTILIST, map, new CallBackUtil<AnswerTemBean>() {
            @Override
            public AnswerTemBean onParseResponse(Call call, Response response) {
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
                showError(R.id.slView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry repeats the request for the current page into the same adapter.
                        getData(adapter);
                    }
                });
            }

            @Override
            public void onResponse(AnswerTemBean response) {
                // Success needs a non-null bean with code 1; anything else shows the retryable
                // error view.
                AnswerBean answerBean = SearchTitleActivity.toAnswerBean(response, pageSize);
                if (answerBean != null && answerBean.getCode() == 1) {
                    if (answerBean.getData() != null && answerBean.getData().size() > 0) {
                        // Rows are appended as received, with no flag changed.
                        adapter.addData(answerBean.getData());
                        // Load-more stops once page reaches or passes maxPage: with maxPage 3,
                        // page 2 keeps it on, while page 3 or any later page turns it off.
                        if (answerBean.getMaxPage() <= page) {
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
    protected void onDestroy() {
        // Unregistering here pairs with the register in initView so the bus drops this activity
        // when it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}

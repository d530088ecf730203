/*
 * Searches questions by title within the question bank given by the "topId" extra, filtered by a
 * type tab, through paged calls to HttpApi.GETTIBANKLIST. Raw AnswerTemBean replies are turned
 * into AnswerBean by toAnswerBean, and their rows are appended to SearchTitleAdapter.
 * BaseSearchActivity calls the refresh, load-more, adapter and loadData hooks, which share the
 * page counter. requestNo makes sure only the newest request updates the screen. The activity
 * registers with EventBus once topId is valid, and a message with id 6 reruns the current search
 * from page 1.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.search;

import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.search.adapter.SearchTitleAdapter;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerBean;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerTemBean;
import com.prilavio.hyrc_base.activity.base.BaseAdapter;
import com.prilavio.hyrc_base.activity.base.BaseSearchActivity;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xui.widget.tabbar.TabControlView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchTitleActivity extends BaseSearchActivity {
    @BindView(R.id.tcv_select)
    TabControlView tcv_select;
    /**
     * One-based page index. Refresh resets it to 1, load-more increments it, and it is sent as
     * "pi".
     */
    private int page = 1;
    /**
     * Sent as "pz" and used by toAnswerBean to work out the page count.
     */
    private int pageSize = 20;
    /**
     * The selected tab's value, 0 to 5, sent as "tp".
     */
    private int topType = 0;
    /**
     * -1 means no bank was given. initView then closes the screen.
     */
    private int topId = -1;
    /**
     * 最近一次请求的序号，之前发出的请求返回时不再处理
     */
    private int requestNo = 0;

    @Override
    protected void initView() {
        setSearchHit("请输入具体的试题名称");
        getRecyclerView().addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Labels and values are parallel arrays. The chosen value string is parsed into topType.
        String[] keys = new String[]{"全部", "单选", "多选", "判断", "填空", "简答"};
        String[] values = new String[]{"0", "1", "2", "3", "4", "5"};
        try {
            tcv_select.setItems(keys, values);
            tcv_select.setItems(keys, values, 0);
            tcv_select.setOnTabSelectionChangedListener(new TabControlView.OnTabSelectionChangedListener() {
                @Override
                public void newSelection(String key, String value) {
                    topType = Integer.parseInt(value);
                    loadData(getAdapter(), getSearchTitle(), true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Null extras throw NullPointerException. An explicit -1 is thrown the same way so
            // both cases share one exit.
            topId = getIntent().getExtras().getInt("topId");
            if (topId == -1) {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            showToast("数据异常");
            finish();
            // The early return skips EventBus registration for a screen that is closing.
            return;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void listonRefresh(RefreshLayout refreshLayout, RecyclerView recyclerView) {
        // Only the counter is reset here, and the next load starts from page 1.
        page = 1;
    }

    @Override
    protected void listOnLoadMore(RefreshLayout refreshLayout, RecyclerView recyclerView) {
        // Advances the page so the next loadData asks for the following page.
        page++;
    }

    @Override
    protected BaseAdapter initAdapter(BaseAdapter adapter) {
        // The adapter argument is ignored, and a new SearchTitleAdapter is always returned.
        return new SearchTitleAdapter(R.layout.adapter_search_title_item, this);
    }

    @Override
    protected void loadData(BaseAdapter adapter, String title, boolean isRefresh) {
        // A refresh empties the list before the request, so new rows never append to stale
        // results.
        if (isRefresh) {
            page = 1;
            clearData();
        }
        // The full loading view appears only for the first page. Loading more keeps the current
        // list visible.
        if (page == 1) {
            showLoading();
        }
        Map<String, String> post = new TreeMap<>();
        post.put("pi", page + "");
        post.put("pz", pageSize + "");
        post.put("tname", title);
        post.put("tkid", topId + "");
        post.put("tp", topType + "");
        post.put("Perid", userId + "");
        // tid is always sent as "-1" from this screen.
        post.put("tid", "-1");
        String md5 = UriMd5Utils.getInstance().getMd5Token(post);
        post.put("token", md5);
        // Example: a search sends request 3, then a tab change sends request 4. If 3's reply
        // arrives later, sentNo 3 no longer equals requestNo 4, and it is dropped.
        final int sentNo = ++requestNo;
        HyrcHttpUtil.httpPost(HttpApi.GETTIBANKLIST, post, new CallBackUtil<AnswerTemBean>() {
            @Override
            public AnswerTemBean onParseResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    return new Gson().fromJson(string, AnswerTemBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
                return null;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Failures of superseded requests are ignored just like their successes.
                if (sentNo != requestNo) {
                    return;
                }
                // Retry reloads from page 1 using the title of the failed request, not the current
                // box text.
                showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(getAdapter(), title, true);
                    }
                });
            }

            @Override
            public void onResponse(AnswerTemBean response) {
                if (sentNo != requestNo) {
                    return;
                }
                AnswerBean answerBean = toAnswerBean(response, pageSize);
                if (answerBean != null && answerBean.getCode() == 1) {
                    // Empty data, including pages where every row lacked a title, shows the empty
                    // view.
                    if (answerBean.getData() != null && answerBean.getData().size() > 0) {
                        adapter.addData(answerBean.getData());
                        showContent();
                        // Load-more is turned off once the current page equals the computed last
                        // page, so 45 results at 20 per page stop after page 3.
                        if (answerBean.getMaxPage() == page) {
                            LoadMore(false);
                        } else {
                            LoadMore(true);
                        }
                    } else {
                        showEmpty();
                    }
                } else {
                    showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(getAdapter(), title, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Converts the raw reply into AnswerBean, computing maxPage from the total count. A null input
     * yields null. A pageSize of -1 sets maxPage to -1 and skips the division.
     */
    public static AnswerBean toAnswerBean(AnswerTemBean temBean, int pageSize) {
        if (temBean == null) {
            return null;
        }
        AnswerBean answerBean = new AnswerBean();
        answerBean.setCode(temBean.getCode());
        answerBean.setMsg(temBean.getMsg());

        if (pageSize == -1) {
            answerBean.setMaxPage(-1);
        } else {
            // Rounds up: a count of 41 gives 41 / 20 = 2 plus 1 for the remainder, so 3 pages. A
            // count of 40 gives exactly 2.
            int maxPage = temBean.getCount() / pageSize;
            answerBean.setMaxPage(temBean.getCount() % pageSize > 0 ? maxPage + 1 : maxPage);
        }

        if (temBean.getData() != null && temBean.getData().size() > 0) {
            List<AnswerBean.DataBean> beanList = new ArrayList<>();
            for (int i = 0; i < temBean.getData().size(); i++) {
                // Rows with a null or empty title are dropped, so a page can hold fewer than
                // pageSize items while maxPage still counts them.
                if (temBean.getData().get(i).getTTITLE() != null && !temBean.getData().get(i).getTTITLE().isEmpty()) {
                    AnswerTemBean.DataDTO item = temBean.getData().get(i);
                    AnswerBean.DataBean dataBean = new AnswerBean.DataBean();
                    dataBean.setId(item.getID());
                    dataBean.setKcid(item.getTKID());
                    // HTML is stripped from the question text for list display.
                    dataBean.setQuestion(stripHtml(item.getTTITLE()));
                    dataBean.setType(item.getTTYPE());
                    dataBean.setExplains(item.getANALTSIS());
                    dataBean.setIsSc(item.getISSC());
                    dataBean.setIsSf(item.getISSF());
                    dataBean.setIsBuy(item.getISBUY());
                    // The single question image and answer image are each wrapped in a one-element
                    // list.
                    if (item.getQUEIMG() != null && !item.getQUEIMG().isEmpty()) {
                        List<String> imgQues = new ArrayList<>();
                        imgQues.add(item.getQUEIMG());
                        dataBean.setImgurl_ques(imgQues);
                    }
                    if (item.getANSIMG() != null && !item.getANSIMG().isEmpty()) {
                        List<String> imgAns = new ArrayList<>();
                        imgAns.add(item.getANSIMG());
                        dataBean.setImgurl_ex(imgAns);
                    }
                    // Option ids follow the slot number, not the position. If only OPTIONSE1 and
                    // OPTIONSE3 are filled, the ids are 1 and 3.
                    List<AnswerBean.DataBean.OptionsBean> options = new ArrayList<>();
                    if (item.getOPTIONSE1() != null && !item.getOPTIONSE1().isEmpty()) {
                        options.add(new AnswerBean.DataBean.OptionsBean(1, item.getOPTIONSE1(), null));
                    }
                    if (item.getOPTIONSE2() != null && !item.getOPTIONSE2().isEmpty()) {
                        options.add(new AnswerBean.DataBean.OptionsBean(2, item.getOPTIONSE2(), null));
                    }
                    if (item.getOPTIONSE3() != null && !item.getOPTIONSE3().isEmpty()) {
                        options.add(new AnswerBean.DataBean.OptionsBean(3, item.getOPTIONSE3(), null));
                    }
                    if (item.getOPTIONSE4() != null && !item.getOPTIONSE4().isEmpty()) {
                        options.add(new AnswerBean.DataBean.OptionsBean(4, item.getOPTIONSE4(), null));
                    }
                    if (item.getOPTIONSE5() != null && !item.getOPTIONSE5().isEmpty()) {
                        options.add(new AnswerBean.DataBean.OptionsBean(5, item.getOPTIONSE5(), null));
                    }
                    if (item.getOPTIONSE6() != null && !item.getOPTIONSE6().isEmpty()) {
                        options.add(new AnswerBean.DataBean.OptionsBean(6, item.getOPTIONSE6(), null));
                    }
                    if (item.getANSWER() != null) {
                        // Letters A to H become digits 1 to 8, so "AC" becomes "13". Other
                        // characters stay as they are.
                        dataBean.setAnswer(item.getANSWER().replace("A", "1").replace("B", "2").replace("C", "3").replace("D", "4").replace("E", "5").replace("F", "6").replace("G", "7").replace("H", "8"));
                    }
                    dataBean.setOptions(options);
                    beanList.add(dataBean);
                }
            }
            answerBean.setData(beanList);
        } else {
            // With no rows at all, data is set to null, and the caller treats that as empty.
            answerBean.setData(null);
        }
        return answerBean;
    }

    /**
     * 删除html标签和图片
     *
     * @param htmlStr html字符串
     * @return 处理后的字符串
     */
    public static String stripHtml(String htmlStr) {
        // Tags starting "<p " become CRLF, <br> variants become CRLF, and then every remaining
        // tag, including <img>, is removed. "<p class=x>Hi<br/>there</p>" becomes
        // "\r\nHi\r\nthere". A bare "<p>" is simply removed.
        String newline = htmlStr.replaceAll("<p .*?>", "\r\n");
        String br = newline.replaceAll("<br\\s*/?>", "\r\n");
        return br.replaceAll("\\<.*?>", "");
    }

    @Override
    public void initData() {
        // The base setup runs first so the search box and adapter exist before they are used
        // below.
        super.initData();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 1.0f)
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true).init();
        try {
            // A "searchTitle" extra prefills the box and starts the search at once. Missing extras
            // throw, are swallowed, and leave the screen waiting for input.
            String searchTitle = getIntent().getExtras().getString("searchTitle");
            if (searchTitle != null) {
                getEtSearch().setText(searchTitle);
                hideKeyboard(getEtSearch());
                loadData(getAdapter(), getEtSearch().getText().toString(), true);
            }
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void logMessage(MessageBean messageBean) {
        // Only messages with id 6 act here, and every other id is ignored.
        switch (messageBean.getId()) {
            case 6:
                // The adapter null check lets an event arriving before setup pass harmlessly.
                if (getAdapter() != null) {
                    loadData(getAdapter(), getSearchTitle(), true);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration made in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int loadView() {
        return R.layout.activity_search_title;
    }
}

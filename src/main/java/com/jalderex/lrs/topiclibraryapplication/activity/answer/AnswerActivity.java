/*
 * Quiz-answering screen: it reads a question-bank id, an ordering flag, a type and an optional
 * preview flag from the intent, fetches the question list in one POST, and shows each question as
 * a horizontally snapping page. A bottom sheet holds a six-column grid of question numbers that
 * mirrors the pages. Page changes update the counter, the grid highlight and the collection state.
 * When order, type and preview are all -1, the position is saved to the server on pause and
 * offered for resume after loading. nowPosition, userId, the adapters and the progress text views
 * are inherited rather than declared here.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.answer;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.adapter.AnswerAdapter;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.adapter.OptionAdapter;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTitleActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerBean;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerTemBean;
import com.jalderex.lrs.topiclibraryapplication.bean.ProgressBean;
import com.jalderex.lrs.topiclibraryapplication.utils.netWork.NetworkListener;
import com.jalderex.lrs.topiclibraryapplication.utils.netWork.core.NetType;
import com.jalderex.lrs.topiclibraryapplication.utils.netWork.core.Network;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.recyclerView.RecyclerViewPageChangeListenerHelper;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
import com.prilavio.hyrc_base.utils.thread.ThreadUtils;
import com.prilavio.hyrc_base.view.FontIconView;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

public class AnswerActivity extends AnswerBase implements View.OnClickListener {

    private int offsetDistance = 0;
    /**
     * Bank id sent as "tkid"; an explicit -1 from the intent makes initView close the screen.
     */
    private int topId = -1;
    /**
     * A value of 1 shuffles the questions; -1, together with type and preview at -1, turns on
     * progress saving and resuming.
     */
    private int order = -1;
    private int type = 0;
    /**
     * Stays -1 unless the intent carries a "preview" key; any other value limits the fetch to 10
     * questions.
     */
    private int preview = -1;
    /**
     * Never changed here, so every request sends -1 as "tid".
     */
    private int tid = -1;
    private int page = 1;
    /**
     * Large enough that a normal bank arrives in a single page; page stays 1, so getData makes one
     * request.
     */
    private int pageSize = 100000;
    @BindView(R.id.llThre)
    LinearLayout llThre;

    @BindView(R.id.llGreen)
    LinearLayout llGreen;

    @BindView(R.id.llRed)
    LinearLayout llRed;

    @BindView(R.id.maskView)
    View maskView;

    @BindView(R.id.recyOptionList)
    RecyclerView recyOptionList;

    private ConstraintLayout clView;

    @BindView(R.id.bottom_sheet)
    LinearLayout bottom_sheet;

    @BindView(R.id.slView)
    StatefulLayout slView;

    @BindView(R.id.llCollection)
    LinearLayout llCollection;
    @BindView(R.id.llNote)
    LinearLayout llNote;

    @Override
    protected int loadView() {
        return R.layout.activity_answer;
    }

    @Override
    protected void initView() {
        setTitle(true, "答题页面");
        FontIconView fontIconView = findViewById(R.id.iv_leftIcon);
        fontIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackExit();
            }
        });

        manager = new LinearLayoutManager(this);
        // Horizontal pages plus the PagerSnapHelper below make each swipe settle on exactly one
        // question.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        RlAnList.setLayoutManager(manager);


        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(RlAnList);
        answerAdapter = new AnswerAdapter(R.layout.adapter_answer_item, this);
        RlAnList.setAdapter(answerAdapter);

        // Six number cells per row; item i in the grid corresponds to page i in RlAnList because
        // both adapters receive the same list.
        gridLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyOptionList.setLayoutManager(gridLayoutManager);

        optionAdapter = new OptionAdapter(R.layout.adapter_option_item, this);
        recyOptionList.setAdapter(optionAdapter);
        // Keeps up to 30 off-screen item views per list so nearby pages and cells come back
        // without rebinding.
        recyOptionList.setItemViewCacheSize(30);
        RlAnList.setItemViewCacheSize(30);

        RlAnList.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(pagerSnapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Posting to tvProgress defers the updates to the UI thread's queue instead of
                // running them inside the scroll callback.
                tvProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is 1-based: page position 0 shows "1", and tvTail shows the
                        // total count.
                        tvProgress.setText((position + 1) + "");
                        tvTail.setText(answerAdapter.getData().size() + "");
                        nowPosition = position;
                        optionAdapter.setSelect(gridLayoutManager, position);
                        // The collection indicator follows the question now on screen.
                        changeStateColl(answerAdapter.getData().get(position));
                    }
                });

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        }));

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The mask takes taps only while the sheet is expanded, so in the collapsed state
                // touches reach the questions underneath.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    maskView.setClickable(false);
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    maskView.setClickable(true);
                    // Opening the grid scrolls it to the current question's cell.
                    recyOptionList.scrollToPosition(nowPosition);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the mask fades in
                // as the sheet rises.
                maskView.setAlpha(slideOffset);
            }
        });

        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        maskView.setClickable(false);

        llThre.setOnClickListener(this);
        llGreen.setOnClickListener(this);
        llRed.setOnClickListener(this);
        tvSwichTitle1.setOnClickListener(this);
        tvSwichTitle2.setOnClickListener(this);

        llCollection.setOnClickListener(this);
        llNote.setOnClickListener(this);

        try {
            // Bundle.getInt returns 0 for a missing key, so order and type are 0, not -1, unless
            // the caller passes them; progress tracking therefore needs -1 passed explicitly.
            topId = getIntent().getExtras().getInt("topId");
            order = getIntent().getExtras().getInt("order");
            type = getIntent().getExtras().getInt("type");
            if (getIntent().getExtras().containsKey("preview")) {
                preview = getIntent().getExtras().getInt("preview");
            }
            if (preview != -1) {
                pageSize = 10;
            }
            // Reuses the catch path so an explicit -1 bank id gets the same toast and finish as
            // missing extras.
            if (topId == -1) {
                throw new NullPointerException();
            }

        } catch (Exception e) {
            // Any failure here, including null extras, ends the screen before initData starts a
            // request with bad parameters.
            showToast("数据异常");
            finish();
        }
    }

    @Override
    protected void initData() {
        ImmersionBar.with(this).statusBarDarkFont(true, 1.0f).statusBarColorTransformEnable(false).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        // Registration is paired with the unregister call in onDestroy.
        NetworkListener.getInstance().registerObserver(this);
        getData();

    }

    private void getData() {
        // Only the first page replaces the content with a loading state.
        if (page == 1)
            showLoading(R.id.slView);

        // The TreeMap keeps parameter keys sorted when the map is passed to getMd5Token.
        Map<String, String> map = new TreeMap<>();
        map.put("pi", page + "");
        map.put("pz", pageSize + "");
        map.put("tname", "");
        map.put("tkid", topId + "");
        map.put("tp", type + "");
        map.put("Perid", userId + "");
        map.put("tid", tid + "");
        // The token is computed from the entries already in the map, so it is not part of its own
        // input, and any parameter added after this line would not be either.
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.GETTIBANKLIST, map, new CallBackUtil<AnswerTemBean>() {
            @Override
            public AnswerTemBean onParseResponse(Call call, Response response) {
                // A body that cannot be read or parsed is reported to the crash reporter and
                // yields null instead of an exception.
                try {
                    String string = response.body().string();
                    Gson gson = new Gson();
                    return gson.fromJson(string, AnswerTemBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                    return null;
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A network failure shows the error state with a retry that runs the whole request
                // again.
                showError(R.id.slView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });

            }

            @Override
            public void onResponse(AnswerTemBean response) {
                // The raw response is converted to the question list shape, with pageSize passed
                // along.
                AnswerBean answerBean = SearchTitleActivity.toAnswerBean(response, pageSize);
                if (order == 1) {
                    // The shuffle happens in place before both adapters receive the list, so pages
                    // and grid cells share the same random order.
                    if (answerBean != null && answerBean.getData() != null)
                        Collections.shuffle(answerBean.getData());
                }

                // Code 1 means success; any other code or a null result shows the error state with
                // a retry.
                if (answerBean != null && answerBean.getCode() == 1) {
                    if (answerBean.getData() != null && answerBean.getData().size() > 0) {
                        answerAdapter.addData(answerBean.getData());
                        optionAdapter.addData(answerBean.getData());
                        tvProgress.setText("1");
                        tvTail.setText(answerBean.getData().size() + "");
                        changeStateColl(answerBean.getData().get(0));
                        // Resume is offered only in the plain mode that onPause saves progress
                        // for.
                        if (order == -1 && type == -1 && preview == -1) {
                            getProgress();
                        }
                        // Content appears after 300 ms, with the loading state showing until then.
                        ThreadUtils.timeLapseHandlerMill(300, new ThreadUtils.OnNext() {
                            @Override
                            public void accept() {
                                showContent(R.id.slView);
                            }
                        });
                    } else {
                        // A successful response with no questions shows the empty state instead.
                        showEmpty(R.id.slView);
                    }

                } else {
                    showError(R.id.slView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCollection:
                // Collecting and adding notes require a logged-in user; userId -1 sends the user
                // to login first.
                if (userId == -1) {
                    openActivity(LoginActivity.class);
                    return;
                }
                // Acts on the question at nowPosition, which onPageSelected keeps up to date.
                onCollection(answerAdapter.getData().get(nowPosition), nowPosition, true);
                break;
            case R.id.llThre:
            case R.id.llGreen:
            case R.id.llRed:
                // Each of the three summary bars toggles the grid sheet: expanded goes to
                // collapsed, and any other state goes to expanded.
                bottomSheetBehavior.setState(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.llNote:
                if (userId == -1) {
                    openActivity(LoginActivity.class);
                    return;
                }
                openActivity(AddNoteActivity.class);
                break;
            case R.id.tvSwichTitle1:
                // Tapping the current mode again returns early and skips redrawing both lists.
                if (nowAnswerType == answerType.ANSWER)
                    return;
                nowAnswerType = answerType.ANSWER;
                changeState(true);
                // Both adapters are redrawn so pages and grid cells render under the new mode.
                answerAdapter.notifyDataSetChanged();
                optionAdapter.notifyChanged();
                break;
            case R.id.tvSwichTitle2:
                if (nowAnswerType == answerType.RECITE)
                    return;
                nowAnswerType = answerType.RECITE;
                changeState(false);
                answerAdapter.notifyDataSetChanged();
                optionAdapter.notifyChanged();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user must confirm through the exit dialog instead of leaving at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void onBackExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否要退出练习?");
        // "否" has no action, so the dialog just dismisses and the quiz stays open.
        builder.setNegativeButton("否", (dialog, which) -> {
        });

        builder.setPositiveButton("是", (dialog, which) -> {
            finish();
        });
        builder.create().show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress goes to the server only in plain mode, but the bank id is stored locally on
        // every pause.
        if (order == -1 && type == -1 && preview == -1) {
            saveProgress();
        }
        // getProgress checks this key before asking the server for a saved position.
        SharedPreferencesHelper.setPrefInt("topicId", topId);

    }

    private void saveProgress() {
        Map<String, String> map = new TreeMap<>();
        map.put("tkid", topId + "");
        // nowPosition is 0-based, so the saved value is the index of the current question, not its
        // displayed number.
        map.put("tinum", nowPosition + "");
        map.put("perid", userId + "");
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        // The response and any failure are ignored; saving is best effort.
        HyrcHttpUtil.httpPost(HttpApi.SAVEJD, map, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e("", "");
            }
        });
    }

    private void getProgress() {

        // Does nothing until some earlier pause has stored "topicId".
        int prefInt = SharedPreferencesHelper.getPrefInt("topicId", -1);
        if (prefInt == -1) {
            return;
        }
        Map<String, String> map = new TreeMap<>();
        map.put("tkid", topId + "");
        map.put("perid", userId + "");
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.GETJD, map, new CallBackUtil<ProgressBean>() {
            @Override
            public ProgressBean onParseResponse(Call call, Response response) {
                try {
                    String string = response.body().string();
                    Gson gson = new Gson();
                    return gson.fromJson(string, ProgressBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(ProgressBean response) {
                // Only a parsed response with code 1 leads to the resume prompt.
                if (response != null && response.getCode() == 1) {
                    initProgressUI(response);
                }
            }
        });

    }

    private void initProgressUI(ProgressBean progressBean) {
        try {
            // Offers to resume only when the saved index is past the current page; a saved index
            // of 0 or one at or before nowPosition shows nothing.
            if (progressBean.getData() != null && progressBean.getData().getJD() > nowPosition) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("是否回到上次练习的位置?");
                // "重新开始" just dismisses, leaving the quiz on its current page.
                builder.setNegativeButton("重新开始", (dialog, which) -> {
                });

                builder.setPositiveButton("是", (dialog, which) -> {

                    // Clamps to the last question: with 50 questions a saved 60 moves to index 49,
                    // while a saved 20 moves to 20.
                    if (progressBean.getData().getJD() >= answerAdapter.getData().size() - 1) {
                        MoveToPosition(answerAdapter.getData().size() - 1, false);

                    } else {
                        MoveToPosition(progressBean.getData().getJD(), false);
                    }
                });
                builder.create().show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkListener.getInstance().unRegisterObserver(this);
    }


    /**
     * Annotated with NetType.NONE for the NetworkListener this activity registers with in
     * initData; when invoked it closes the screen.
     */
    @Network(netType = NetType.NONE)
    public void onNetChanged(NetType netType) {
        finish();
    }

}

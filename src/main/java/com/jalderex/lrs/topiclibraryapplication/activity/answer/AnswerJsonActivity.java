/*
 * Shows a horizontally paged list of questions plus a bottom-sheet grid of question numbers,
 * loaded from one of three server lists chosen by the LoadType extra. initView wires the pager,
 * the grid, the bottom sheet and the click handlers, and reads topId, tId and LoadType from the
 * intent. initData then calls getData, which posts a signed request and fills both adapters with
 * the same list. The page-change listener and removeData keep nowPosition, the progress counters
 * and the grid selection in step. Removing a question from the error list first calls the server;
 * removing one from the collected list only posts an EventBus message, and both then drop the item
 * locally.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.answer;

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
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.recyclerView.RecyclerViewPageChangeListenerHelper;
import com.prilavio.hyrc_base.utils.thread.ThreadUtils;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RlAnList, manager, gridLayoutManager, both adapters, bottomSheetBehavior, tvProgress, tvTail,
 * nowPosition, nowAnswerType, userId and loadBaseDialog are not declared here and are inherited.
 */
public class AnswerJsonActivity extends AnswerBase implements View.OnClickListener {

    /**
     * Question id from the extras: sent as "tid" when loading a single bank question, and used to
     * find the starting question in the collected and error lists.
     */
    private int tId=-1;
    /**
     * Sent as "tkid" on every list request.
     */
    private int topId = -1;

    @BindView(R.id.bottom_sheet)
    LinearLayout bottom_sheet;
    private ConstraintLayout clView;
    @BindView(R.id.llDelete)
    LinearLayout llDelete;
    @BindView(R.id.llCollection)
    LinearLayout llCollection;
    @BindView(R.id.llNote)
    LinearLayout llNote;
    @BindView(R.id.llGreen)
    LinearLayout llGreen;
    @BindView(R.id.llRed)
    LinearLayout llRed;
    @BindView(R.id.llThre)
    LinearLayout llThre;
    @BindView(R.id.maskView)
    View maskView;
    @BindView(R.id.recyOptionList)
    RecyclerView recyOptionList;
    @BindView(R.id.slView)
    StatefulLayout slView;
    private int offsetDistance = 0;
    private int order = -1;
    /**
     * Sent as "tp"; nothing in this class changes it from 0.
     */
    private int type = 0;
    private int preview = -1;
    /**
     * 1 selects the collected list and 2 the error list; any other value, including the -1 kept
     * when the extra is absent, loads one question from the bank.
     */
    private int LoadType=-1;
    /**
     * Nothing here changes it from 1, so every load shows the loading state first.
     */
    private int page = 1;
    /**
     * Large enough to fetch a whole collected or error list in one page; getData overwrites it
     * with 1 in bank mode, and the value is also passed to toAnswerBean.
     */
    private int pageSize = 100000;

    @Override
    protected void initView() {
        setTitle(true, "答题页面");
        findViewById(R.id.iv_leftIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackExit();
            }
        });
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RlAnList.setLayoutManager(manager);
        // The snap helper settles each fling on exactly one question, and the same helper is
        // handed to the page-change listener so it reports the snapped position.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(RlAnList);
        answerAdapter=new AnswerAdapter(R.layout.adapter_answer_item,this);
        RlAnList.setAdapter(answerAdapter);

        // Six question numbers per row in the bottom-sheet grid.
        gridLayoutManager=new GridLayoutManager(this,6);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyOptionList.setLayoutManager(gridLayoutManager);
        optionAdapter=new OptionAdapter(R.layout.adapter_option_item,this);
        recyOptionList.setAdapter(optionAdapter);
        recyOptionList.setItemViewCacheSize(30);
        RlAnList.setItemViewCacheSize(30);

        RlAnList.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(pagerSnapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is 0-based but shown 1-based, so position 4 of 20 shows "5" / "20";
                // nowPosition set here is the index the collect, delete and removal code reads.
                tvProgress.post(new Runnable() {
                    @Override
                    public void run() {
                        tvProgress.setText(""+(position+1));
                        tvTail.setText(""+answerAdapter.getData().size());
                        nowPosition=position;
                        optionAdapter.setSelect(gridLayoutManager,position);
                        changeStateColl(answerAdapter.getData().get(position));
                    }
                });
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        }));
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When collapsed, the mask stops being clickable so it does not swallow taps on
                // the page; when expanded, it catches taps (see its listener below) and the grid
                // scrolls to the current question.
                if (newState==BottomSheetBehavior.STATE_COLLAPSED){
                    maskView.setClickable(false);
                }else if (newState==BottomSheetBehavior.STATE_EXPANDED){
                    maskView.setClickable(true);
                    recyOptionList.scrollToPosition(nowPosition);
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The mask's alpha follows slideOffset, so it darkens as the sheet opens.
                maskView.setAlpha(slideOffset);

            }
        });
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // Starts non-clickable to match the collapsed sheet, before any state callback has fired.
        maskView.setClickable(false);


        llThre.setOnClickListener(this);
        llGreen.setOnClickListener(this);
        llRed.setOnClickListener(this);
        tvSwichTitle1.setOnClickListener(this);
        tvSwichTitle2.setOnClickListener(this);
        llCollection.setOnClickListener(this);
        llNote.setOnClickListener(this);
        llDelete.setOnClickListener(this);

        // A missing extras bundle throws here and closes the screen with a toast; absent topId or
        // tId read as 0, while LoadType is read only if present so it can stay -1.
        try {
            topId = getIntent().getExtras().getInt("topId");
            tId = getIntent().getExtras().getInt("tId");
            if (getIntent().getExtras().containsKey("LoadType")){
                LoadType= getIntent().getExtras().getInt("LoadType");
            }
            // The delete button is shown only for the error list, the only mode whose removal
            // calls the server.
            if (LoadType==2){
                llDelete.setVisibility(View.VISIBLE);
            }
            else {
                llDelete.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            showToast("数据异常");
            finish();
        }
    }

    @Override
    protected void initData() {
        // White status bar with dark icons.
        ImmersionBar.with(this).statusBarDarkFont(true, 1f).statusBarColorTransformEnable(false).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        getData();
    }

    private void getData() {
        if (page==1){
            showLoading(R.id.slView);
        }
        String url="";
        // TreeMap keeps the keys sorted when the whole map is passed to getMd5Token.
        Map<String, String> params = new TreeMap<>();
        if (LoadType==1) {
            url = HttpApi.GETSCTILIST;
        }
        else if (LoadType==2) {
            url = HttpApi.GETERRORTILIST;
        }else {
            url = HttpApi.GETTIBANKLIST;
            params.put("tid", "" + tId);
            pageSize=1;
        }
        params.put("pi", "" + page);
        params.put("pz", "" + pageSize);
        params.put("tname", "");
        params.put("tkid", "" + topId);
        params.put("tp", "" + type);
        params.put("Perid", "" + userId);
        // The token is computed from every entry put before it, so any new parameter must be added
        // above this line.
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        HyrcHttpUtil.httpPost(url,  params, new CallBackUtil<AnswerTemBean>() {
            @Override
            public AnswerTemBean onParseResponse(Call call, Response response) {
                // A read or parse error returns null instead of throwing.
                try {
                    String s = response.body().string();
                    Gson gson=new Gson();
                    return gson.fromJson(s,AnswerTemBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A network failure shows the error state, whose retry simply calls getData again.
                showError(R.id.slView,new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(AnswerTemBean response) {
                AnswerBean data = SearchTitleActivity.toAnswerBean(response, pageSize);
                // Success needs both code 1 and a non-empty list; an empty list shows the empty
                // state, and anything else shows the retryable error state.
                if (data != null && data.getCode() == 1) {
                    if (data.getData() != null && data.getData().size() > 0) {

                        // Every item in the collected list is already collected, so isSc is forced
                        // to 1.
                        if (LoadType==1) {
                            for (int i=0;i<data.getData().size();i++){
                                data.getData().get(i).setIsSc(1);
                            }
                        }

                        // Both adapters receive the same list, so one index, nowPosition,
                        // addresses the same question in the pager and the grid.
                        answerAdapter.addData(data.getData());
                        optionAdapter.addData(data.getData());
                        tvProgress.setText("1");
                        tvTail.setText(""+data.getData().size());
                        changeStateColl(data.getData().get(0));

                        // Jumps to the question whose id equals tId; if none matches, the view
                        // stays on the first question.
                        if (LoadType==1||LoadType==2){
                            for (int i = 0; i < data.getData().size(); i++) {
                                if (data.getData().get(i).getId()==tId){
                                    MoveToPosition(i,false);
                                    break;
                                }
                            }
                        }


                        // The content state is shown 300 ms later rather than at once.
                        ThreadUtils.timeLapseHandlerMill(300, new ThreadUtils.OnNext() {
                            @Override
                            public void accept() {
                                showContent(R.id.slView);
                            }
                        });
                    } else {
                        ThreadUtils.timeLapseHandlerMill(300, new ThreadUtils.OnNext() {
                            @Override
                            public void accept() {
                                showEmpty(R.id.slView);
                            }
                        });
                    }
                } else {
                    showError(R.id.slView, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getData();
                        }
                    });
                }
            }
        });
    }


    @Override
    protected int loadView() {
        return R.layout.activity_answer;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.llThre:
            case R.id.llGreen:
            case R.id.llRed:
                // Any of the three bars toggles the sheet between expanded and collapsed.
                bottomSheetBehavior.setState(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.tvSwichTitle1:
                // Tapping the mode that is already active does nothing; otherwise both adapters
                // are refreshed so every item redraws in the new mode.
                if (nowAnswerType==answerType.ANSWER){
                    return;
                }
                nowAnswerType=answerType.ANSWER;
                changeState(true);
                answerAdapter.notifyDataSetChanged();
                optionAdapter.notifyChanged();
                break;
            case R.id.tvSwichTitle2:
                if (nowAnswerType==answerType.RECITE){
                    return;
                }
                nowAnswerType=answerType.RECITE;
                changeState(false);
                answerAdapter.notifyDataSetChanged();
                optionAdapter.notifyChanged();
                break;
            case R.id.llCollection:
                // A userId of -1 means no login, so the login screen opens instead.
                if (userId == -1) {
                    openActivity(LoginActivity.class);
                    return;
                }
                if (LoadType==1){
                    onCollection(answerAdapter.getData().get(nowPosition),nowPosition,false);
                }
                else {

                    onCollection(answerAdapter.getData().get(nowPosition),nowPosition,true);
                }

                // In the collected list, a question whose isSc is still 1 after onCollection is
                // removed from this screen through onDele.
                if (answerAdapter.getData().get(nowPosition).getIsSc()==1&&LoadType==1){
                    onDele();
                }
                break;
            case R.id.llNote:
                if (userId == -1) {
                    openActivity(LoginActivity.class);
                    return;
                }
                openActivity(AddNoteActivity.class);
                break;
            // Only reachable for LoadType 2, since initView hides the button otherwise.
            case R.id.llDelete:
                onDelete();
                break;
        }
    }

    /**
     * Asks for confirmation; only "是" goes on to onDele.
     */
    private void onDelete() {
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
        dialogBuilder.setTitle("是否要移除这道题吗?");
        dialogBuilder.setNegativeButton("否", (dialog, which) -> {

        }).setPositiveButton("是", (dialog, which) -> onDele()).create().show();
    }

    /**
     * Error list: removes on the server first. Collected list: announces the id with CollCodeFalse
     * and removes locally. Any other mode does nothing.
     */
    private void onDele() {
        if (LoadType==2) {
            removeTop();
        }
        else if (LoadType==1){
            EventBus.getDefault().post(new MessageBean(HttpApi.CollCodeFalse,""+answerAdapter.getData().get(nowPosition).getId()));
            removeData();
        }
    }

    private void removeTop() {
        // This local tId shadows the field and holds the current question's id.
        int tId=answerAdapter.getData().get(nowPosition).getId();
        Map<String,String> params=new TreeMap<>();
        params.put("tid",""+tId);
        params.put("perid",""+userId);
        params.put("token",UriMd5Utils.getInstance().getMd5Token(params));
        // The dialog stays up until one of the callbacks below dismisses it.
        loadBaseDialog.show();
        HyrcHttpUtil.httpPost(HttpApi.DELETEERRORTI, params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                showToast(e.getMessage());
                loadBaseDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    // Dismissed before parsing so the dialog closes even when the JSON is
                    // malformed.
                    loadBaseDialog.dismiss();
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        // The id is read at nowPosition before removeData, because afterwards that
                        // index points at a different question.
                        EventBus.getDefault().post(new MessageBean(HttpApi.ERRORCODE,""+answerAdapter.getData().get(nowPosition).getId()));
                        removeData();
                    } else{
                        showToast("移除失败，请稍后重试");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * Removes the same index from both adapters and closes the screen once nothing is left.
     */
    private void removeData() {
        answerAdapter.remove(nowPosition);
        optionAdapter.remove(nowPosition);
        if (answerAdapter.getData().size() == 0) {
            finish();
        } else {
            answerAdapter.notifyDataSetChanged();
            optionAdapter.notifyDataSetChanged();
            // Clamps to the new last item: with 5 questions and nowPosition 4, removal leaves 4,
            // so 4+1 >= 4 moves nowPosition to 3; removing index 1 leaves it at 1, which now holds
            // the next question.
            if (nowPosition + 1 >= answerAdapter.getData().size()) {
                nowPosition = answerAdapter.getData().size() - 1;
            }
            tvProgress.setText(""+(nowPosition+1));
            tvTail.setText(""+answerAdapter.getData().size());
            optionAdapter.setSelect(gridLayoutManager, nowPosition);
            changeStateColl(answerAdapter.getData().get(nowPosition));
            answerAdapter.notifyItemChanged(nowPosition);
            optionAdapter.notifyItemChanged(nowPosition);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back shows the exit dialog and is consumed, so the screen closes only through that
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks for confirmation; only "是" finishes the activity.
     */
    private void onBackExit() {
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
        dialogBuilder.setTitle("是否要退出练习?");
        dialogBuilder.setNegativeButton("否", (dialog, which) -> {

        }).setPositiveButton("是", (dialog, which) -> finish()).create().show();
    }
}

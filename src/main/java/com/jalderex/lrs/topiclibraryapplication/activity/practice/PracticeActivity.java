/*
 * Shows the practice home screen for one question bank. It reads the bank id from the launching
 * intent and requires a logged-in user, then posts a signed request; the PracticeBean reply fills
 * the name, question count, update time, wrong-answer and collected counts, and the collect
 * toggle. itemData holds that reply, and the collect and type handlers read it, so they rely on an
 * earlier successful getData. Other clicks open the answer, search, wrong, collection and note
 * screens, or confirm and post clear or collect requests whose success reloads the data or updates
 * itemData in place. Data is fetched again on pull-to-refresh, on retry from the error view and in
 * onRestart.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTitleActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.PracticeBean;
import com.jalderex.lrs.topiclibraryapplication.view.QuestionTypeDialog;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.time.DateUtil;
import com.prilavio.hyrc_base.view.FontIconView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PracticeActivity extends HyrcBaseActivity implements View.OnClickListener {
    @BindView(R.id.llOrder)
    XUIAlphaLinearLayout llOrder;
    @BindView(R.id.llRandom)
    XUIAlphaLinearLayout llRandom;
    @BindView(R.id.llExam)
    XUIAlphaLinearLayout llExam;
    @BindView(R.id.llType)
    XUIAlphaLinearLayout llType;
    @BindView(R.id.llSearch)
    XUIAlphaLinearLayout llSearch;
    @BindView(R.id.ivMyWrong)
    ImageView ivMyWrong;
    @BindView(R.id.tvMyWrong)
    TextView tvMyWrong;
    @BindView(R.id.llClearWrong)
    XUIAlphaLinearLayout llClearWrong;
    @BindView(R.id.llClearColl)
    XUIAlphaLinearLayout llClearColl;
    @BindView(R.id.ivMyFavor)
    ImageView ivMyFavor;
    @BindView(R.id.tvMyFavor)
    TextView tvMyFavor;
    @BindView(R.id.llMyNote)
    XUIAlphaLinearLayout llMyNote;
    @BindView(R.id.llCancelCollection)
    XUIAlphaLinearLayout llCancelCollection;
    @BindView(R.id.sfView)
    StatefulLayout sfView;

    @BindView(R.id.tvTopName)
    TextView tvTopName;

    @BindView(R.id.tvTopNum)
    TextView tvTopNum;

    @BindView(R.id.tvDateTime)
    TextView tvDateTime;

    @BindView(R.id.tvError)
    TextView tvError;

    @BindView(R.id.tvColl)
    TextView tvColl;
    @BindView(R.id.tvCollState)
    TextView tvCollState;
    @BindView(R.id.ftCollState)
    FontIconView ftCollState;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Bank id taken from the intent extra "topId". -1 means not read, and initView closes the
     * screen if it is still -1. It is sent as tkid on every request and forwarded in each Bundle
     * this screen passes on.
     */
    private int topId = -1;
    /**
     * The last reply whose code was 1, or null until the first successful load. initUI, initColl,
     * the collect handler and switchType read it, and onChangeCollection rewrites its issc after a
     * successful toggle.
     */
    private PracticeBean itemData = null;

    @Override
    protected int loadView() {
        return R.layout.activity_practice;
    }

    @Override
    protected void initView() {
        setTitle(true, "题库练习");
        llOrder.setOnClickListener(this);
        llRandom.setOnClickListener(this);
        llExam.setOnClickListener(this);
        llType.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        ivMyWrong.setOnClickListener(this);
        tvMyWrong.setOnClickListener(this);
        llClearWrong.setOnClickListener(this);
        llClearColl.setOnClickListener(this);
        ivMyFavor.setOnClickListener(this);
        tvMyFavor.setOnClickListener(this);
        llMyNote.setOnClickListener(this);
        llCancelCollection.setOnClickListener(this);
        // getExtras() returns null when the intent has no extras. The resulting
        // NullPointerException, like an explicit -1, reaches the catch, which shows a toast and
        // closes the screen before any request is made.
        try {
            topId = getIntent().getExtras().getInt("topId");
            if (topId == -1) {
                throw new NullPointerException();
            }
        } catch (Exception e) {
            showToast("数据异常");
            finish();
            return;
        }
        // Each pull calls getData again and ends the pull indicator at once. The request's
        // progress is then shown by sfView's loading state, not by the refresh header.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshL) {
                getData();
                refreshL.finishRefresh();
            }
        });
        // userId comes from the base activity, and -1 is treated as logged out. The login screen
        // opens and this one closes before any data request is posted.
        if (userId == -1) {
            openActivity(LoginActivity.class);
            showToast("请先登录");
            finish();
            return;
        }
        getData();
    }

    /**
     * Puts sfView into its loading state and posts tkid and Perid with a token to TIINFO. A reply
     * with code 1 is stored and rendered by initUI. A failed call, an unparsable body or any other
     * code shows the error view, and that view's retry calls this method again.
     */
    private void getData() {
        sfView.showLoading();
        // A TreeMap keeps its keys sorted, so getMd5Token always receives the parameters in the
        // same order. The token is put last so it is not part of its own input.
        Map<String, String> map = new TreeMap<>();
        map.put("tkid", "" + topId);
        map.put("Perid", "" + userId);
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.TIINFO, map, new CallBackUtil<PracticeBean>() {
            @Override
            public PracticeBean onParseResponse(Call call, Response response) {
                try {
                    String str = response.body().string();
                    return new Gson().fromJson(str, PracticeBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                }
                return null;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                sfView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }

            @Override
            public void onResponse(PracticeBean response) {
                if (response != null) {
                    // Only code 1 counts as success; any other code gets the same error view and
                    // retry as a failed call.
                    if (response.getCode() == 1) {
                        itemData = response;
                        initUI();
                    } else {
                        sfView.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    }
                } else {
                    sfView.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                }
            }
        });
    }

    /**
     * Renders itemData into the header views and then shows the content. A null itemData or a
     * missing TKINFO block is handled as an error with retry instead.
     */
    private void initUI() {
        if (itemData == null || itemData.getTKINFO() == null) {
            sfView.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
            return;
        }
        tvTopName.setText(itemData.getTKINFO().getTKNAME());
        tvTopNum.setText("题数：" + itemData.getTKINFO().getTNUM() + "道");
        // A null or empty CTIME shows a placeholder. Otherwise the text between the first '(' and
        // the first ')' is parsed as a long and formatted by DateUtil with the pattern yyyy-MM-dd
        // HH:mm.
        if (itemData.getTKINFO().getCTIME() != null && !itemData.getTKINFO().getCTIME().isEmpty()) {
            // the timestamp is wrapped in parentheses, e.g. "/Date(1600000000000)/"
            String createTime = DateUtil.getDateToString(Long.parseLong(itemData.getTKINFO().getCTIME().substring(itemData.getTKINFO().getCTIME().indexOf("(") + 1,
                    itemData.getTKINFO().getCTIME().indexOf(")"))), "yyyy-MM-dd HH:mm");
            tvDateTime.setText("更新时间：" + createTime);
        } else {
            tvDateTime.setText("更新时间：暂无");
        }

        // ERROR and SCT fill the wrong-answer and collected counts, each shown as a number inside
        // full-width parentheses.
        tvError.setText("（" + itemData.getERROR() + "道）");
        tvColl.setText("（" + itemData.getSCT() + "道）");
        initColl();
        sfView.showContent();
    }

    /**
     * Maps issc to the collect toggle. A value of 1 shows the remove label and the iconshoucang1
     * glyph in color_green; any other value shows the add label and the iconshoucang glyph in the
     * collection color. It runs after every render and after every successful toggle, so the
     * toggle always matches itemData.
     */
    private void initColl() {
        if (itemData.getIssc() == 1) {
            tvCollState.setText("移除收藏");
            tvCollState.setTextColor(getResources().getColor(R.color.color_green));
            ftCollState.setText(getString(R.string.iconshoucang1));
            ftCollState.setTextColor(getResources().getColor(R.color.color_green));
        } else {
            tvCollState.setText("收藏题库");
            tvCollState.setTextColor(getResources().getColor(R.color.collection));
            ftCollState.setText(getString(R.string.iconshoucang));
            ftCollState.setTextColor(getResources().getColor(R.color.collection));
        }
    }

    @Override
    protected void initData() {
        // Makes the status bar white with dark icons and turns on fitsSystemWindows, so the layout
        // starts below the bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 1f)
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The icon and the text of the favourites row share
        // one case, and so do those of the wrong-answer row, so either view opens the same screen.
        switch (v.getId()) {
            case R.id.ivMyFavor:
            case R.id.tvMyFavor: {
                Bundle bundle = new Bundle();
                bundle.putInt("topId", topId);
                openActivity(CollectionActivity.class, bundle);
            }
            break;
            case R.id.ivMyWrong:
            case R.id.tvMyWrong: {
                Bundle bundle = new Bundle();
                bundle.putInt("topId", topId);
                openActivity(ErrorActivity.class, bundle);
            }
            break;
            // Checks login again, then reads itemData.issc to choose the direction. A value of 1
            // asks for confirmation before removing; any other value adds without asking.
            case R.id.llCancelCollection: {
                if (userId == -1) {
                    openActivity(LoginActivity.class);
                    return;
                }
                if (itemData.getIssc() == 1) {//取消收藏
                    cancelColl();
                } else {//收藏
                    onChangeCollection(false);
                }
            }
            break;
            case R.id.llClearColl:
                clearColl();
                break;
            case R.id.llClearWrong:
                clearEr();
                break;
            case R.id.llMyNote: {
                openActivity(NoteActivity.class);
            }
            break;
            // Sequential practice sends order -1 and type -1. The random entry below differs only
            // in sending order 1, and switchType sends a chosen question type in place of -1.
            case R.id.llOrder: {
                Bundle bundle = new Bundle();
                bundle.putInt("topId", topId);
                bundle.putInt("order", -1); //-1 正序  1随机
                bundle.putInt("type", -1);
                openActivity(AnswerActivity.class, bundle);
            }
            break;
            case R.id.llRandom: {
                Bundle bundle = new Bundle();
                bundle.putInt("topId", topId);
                bundle.putInt("order", 1); //-1 正序  1随机
                bundle.putInt("type", -1);
                openActivity(AnswerActivity.class, bundle);
            }
            break;
            case R.id.llSearch: {
                Bundle bundle = new Bundle();
                bundle.putInt("topId", topId);
                openActivity(SearchTitleActivity.class, bundle);
            }
            break;
            case R.id.llType: {
                switchType();
            }
            break;
        }
    }

    /**
     * Asks before clearing the wrong answers. Only the positive button calls clearError; the
     * negative button does nothing beyond closing the dialog.
     */
    private void clearEr() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("是否要清空错题?");
        dialogBuilder.setNegativeButton("否", (dialog, which) -> {

        });
        dialogBuilder.setPositiveButton("是", (dialog, which) -> clearError());
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Same confirmation flow as clearEr, but the positive button leads to clearCoils.
     */
    private void clearColl() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("是否要清空收藏?");
        dialogBuilder.setNegativeButton("否", (dialog, which) -> {

        });
        dialogBuilder.setPositiveButton("是", (dialog, which) -> clearCoils());
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Posts a signed perid and tkid to DELSCTK while the base loading dialog is shown. Code 1
     * shows a toast and calls getData, so the counts and toggle are read again from the server.
     */
    private void clearCoils() {
        loadBaseDialog.show();
        Map<String, String> map = new TreeMap<>();
        map.put("perid", "" + userId);
        map.put("tkid", "" + topId);
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.DELSCTK, map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                loadBaseDialog.dismiss();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before parsing, so it also closes when the body is
                    // not valid JSON and the catch below swallows the error.
                    loadBaseDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        showToast("清理完成");
                        getData();
                    } else {
                        // optString with a null fallback returns null only when msg is absent. In
                        // that case a generic retry message is shown.
                        if (jsonObject.optString("msg", null) != null) {
                            showToast(jsonObject.getString("msg"));
                        } else {
                            showToast("服务器异常，请重试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request and reply handling as clearCoils, sent to DELERRORTI to clear this bank's wrong
     * answers.
     */
    private void clearError() {
        loadBaseDialog.show();
        Map<String, String> map = new TreeMap<>();
        map.put("perid", "" + userId);
        map.put("tkid", "" + topId);
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.DELERRORTI, map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                loadBaseDialog.dismiss();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    loadBaseDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        showToast("清理完成");
                        getData();
                    } else {
                        if (jsonObject.optString("msg", null) != null) {
                            showToast(jsonObject.getString("msg"));
                        } else {
                            showToast("服务器异常，请重试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Confirmation for removal; only the positive button calls onChangeCollection(true).
     */
    private void cancelColl() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("是否要移除收藏?");
        dialogBuilder.setNegativeButton("否", (dialog, which) -> {

        });
        dialogBuilder.setPositiveButton("是", (dialog, which) -> onChangeCollection(true));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * isColl is true when removing. sta is the opposite flag: removing sends 0 and adding sends 1,
     * and on code 1 issc is set to that same value. Example: with issc 0, a tap calls
     * onChangeCollection(false) and sends sta "1"; success sets issc to 1, initColl switches to
     * the remove label, and COLLSTATETRUE is posted.
     */
    private void onChangeCollection(boolean isColl) {
        Map<String, String> map = new TreeMap<>();
        map.put("tkid", "" + topId);
        map.put("sta", "" + (isColl ? 0 : 1));
        map.put("perid", "" + userId);
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        loadBaseDialog.show();
        HyrcHttpUtil.httpPost(HttpApi.SCTK, map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                loadBaseDialog.dismiss();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    loadBaseDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 1) {
                        // A code other than 1 skips this block and leaves itemData and the toggle
                        // as they were.
                        itemData.setIssc(isColl ? 0 : 1);
                        initColl();
                        // COLLSTATETRUE announces an addition and COLLSTATEFALSE a removal, each
                        // carrying topId as a string.
                        if (!isColl) {
                            EventBus.getDefault().post(new MessageBean(HttpApi.COLLSTATETRUE, "" + topId));
                        } else {
                            EventBus.getDefault().post(new MessageBean(HttpApi.COLLSTATEFALSE, "" + topId));
                        }
                        // A removal closes this screen after the event is posted; an addition
                        // keeps it open with the updated toggle.
                        if (isColl) {
                            finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * Opens QuestionTypeDialog over itemData's Titp list. Picking an entry closes the dialog and
     * starts AnswerActivity in sequential order, with that entry's TTYPE as the type.
     */
    private void switchType() {
        QuestionTypeDialog dialog = new QuestionTypeDialog(this, itemData.getTitp());
        dialog.show(new QuestionTypeDialog.QuestionTypeListener() {
            @Override
            public void onIndex(PracticeBean.TitpDTO data) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("topId", topId);
                bundle.putInt("order", -1); //-1 正序  1随机
                bundle.putInt("type", data.getTTYPE());
                openActivity(AnswerActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }
}

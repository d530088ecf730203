/*
 * Drives a user-centre screen whose header shows the signed-in name and phone, or a login prompt
 * when the shared static HyrcBaseActivity.userId is -1. The header is reloaded through onRef when
 * the fragment becomes visible, on onResume, and on pull-to-refresh. onRef first asks the host
 * MainActivity to auto-login, then fills the header in a callback scheduled through ThreadUtils.
 * Tapping a row goes through onClick, which matches the view id and then opens an activity, opens
 * an agreement page, starts a phone call or an upgrade check, or shows a logout or exit dialog.
 * Logging out resets userId and stored preferences and posts a MessageBean with id 0 on EventBus;
 * exiting clears preferences and broadcasts a close request.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.hyrcloginmodule.activity.updatePwd.UpdatePwdActivity;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.about.AboutActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.notice.NoticeListActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.order.OrderListActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.userInfo.UserInfoActivity;
import com.prilavio.hyrc_base.HyrcBaseApplication;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.activity.base.LazyLoadingFragment;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
import com.prilavio.hyrc_base.utils.thread.ThreadUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.bugly.beta.Beta;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;

import org.greenrobot.eventbus.EventBus;

public class MyCenterFragment extends LazyLoadingFragment implements View.OnClickListener {
    @BindView(R.id.llOutLogin)
    XUIAlphaLinearLayout llOutLogin;
    @BindView(R.id.llExit)
    XUIAlphaLinearLayout llExit;
    @BindView(R.id.llAbout)
    XUIAlphaLinearLayout llAbout;
    @BindView(R.id.llCheckVer)
    XUIAlphaLinearLayout llCheckVer;
    @BindView(R.id.llNode)
    XUIAlphaLinearLayout llNode;
    @BindView(R.id.llOrder)
    XUIAlphaLinearLayout llOrder;
    @BindView(R.id.llService)
    XUIAlphaLinearLayout llService;
    @BindView(R.id.llUser)
    XUIAlphaLinearLayout llUser;
    @BindView(R.id.llApp)
    XUIAlphaLinearLayout llApp;
    @BindView(R.id.llUpPwd)
    XUIAlphaLinearLayout llUpPwd;
    @BindView(R.id.rlOne)
    RelativeLayout rlOne;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvUsName)
    TextView tvUsName;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * onResume and pull-to-refresh call the same onRef, so the header can be reloaded more than
     * once in quick succession.
     */
    @Override
    protected void onVisibleToUser() {
        onRef();
    }


    @Override
    protected int getLayRes() {
        return R.layout.fragment_my_center;
    }

    /**
     * Eleven views share this fragment as their click listener, and onClick tells them apart by
     * id; the two header TextViews get no listener.
     */
    @Override
    protected void init(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        llOutLogin.setOnClickListener(this);
        llExit.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llCheckVer.setOnClickListener(this);
        llNode.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llService.setOnClickListener(this);
        llUser.setOnClickListener(this);
        llApp.setOnClickListener(this);
        rlOne.setOnClickListener(this);
        llUpPwd.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onRef();
                // The spinner is stopped as soon as onRef returns, without waiting for the
                // scheduled header update to run.
                refreshLayout.finishRefresh();
            }
        });

    }

    @Override
    protected boolean onFirstVisibleToUser() {

        return false;
    }

    @Override
    protected void onInvisibleToUser() {

    }

    @Override
    public void onResume() {
        super.onResume();
        onRef();
    }

    @Override
    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            case R.id.rlOne:
                // A userId of -1 means signed out, so tapping the header opens login instead of
                // the user profile.
                if(HyrcBaseActivity.userId==-1){
                    openActivity(LoginActivity.class);
                    return;
                }
                openActivity(UserInfoActivity.class);
                break;
            case R.id.llUser:
                in = new Intent();
                in.setAction(Intent.ACTION_VIEW);
                // The page address is appended to the custom notice URI without encoding, so the
                // "&title=" part is read as its own query parameter next to loadUrl.
                in.setData(Uri.parse("notice://com.jalderex.lrs.topiclibraryapplication" + "?loadUrl=" + HttpApi.HTTP_HEAD + "/kuaishuati" + "/UserAgreement.html&title=用户协议"));
                startActivity(in);
                break;
            case R.id.llApp:
                in = new Intent();
                in.setAction(Intent.ACTION_VIEW);
                in.setData(Uri.parse("notice://com.jalderex.lrs.topiclibraryapplication" + "?loadUrl=" + HttpApi.HTTP_HEAD + "/kuaishuati" + "/AppAgreement.html&title=隐私政策"));
                startActivity(in);
                break;
            case R.id.llUpPwd:
                openActivity(UpdatePwdActivity.class);
                break;
            case R.id.llOutLogin:
                unLogin();
                break;
            case R.id.llExit:
                exit();
                break;
            case R.id.llAbout:
                openActivity(AboutActivity.class);
                break;
            case R.id.llCheckVer:
                getUpload();
                break;
            case R.id.llNode:
                openActivity(NoticeListActivity.class);
                break;
            case R.id.llOrder:
                openActivity(OrderListActivity.class);
                break;
            case R.id.llService:
                intentPhone("010-00000000");
                break;

        }
    }

    private void getUpload() {
        // The version check is handed entirely to Bugly's Beta upgrade module.
        Beta.checkUpgrade(true, false);
    }

    private void intentPhone(String phone) {
        try {
            // ACTION_CALL dials straight away and needs the call permission; any exception, such
            // as a SecurityException or a detached fragment, ends in a toast instead of a crash.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            showToast("异常，请重试。");
        }
    }

    /**
     * 退出登录
     **/
    private void unLogin() {
        // When already signed out there is nothing to log out of, so login opens directly and no
        // dialog is shown.
        if (HyrcBaseActivity.userId == -1) {
            openActivity(LoginActivity.class);
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());//定义Builder
        builder.setTitle("是否要退出登录?");
        // The negative button only closes the dialog and changes no state.
        builder.setNegativeButton("否", (dialog, which) -> {

        });
        builder.setPositiveButton("是", (dialog, which) -> {
            // 点击“确定”后，用户退出登录，置为未登录状态
            HyrcBaseActivity.userId = -1;
            SharedPreferencesHelper.setPrefInt("userId", -1);
            // Besides the userId entry, the whole default shared-preferences file of the
            // application is wiped.
            SharedPreferencesHelper.clearPreference(PreferenceManager.getDefaultSharedPreferences(HyrcBaseApplication.getInstance()));
            // Event id 0 marks logout. MyTopFragment reloads only on the collection and purchase ids,
            // so it ignores this one.
            EventBus.getDefault().post(new MessageBean(0));
            // Login is started on top of the current activity; the host activity is not finished
            // here.
            Intent intent = new Intent(getActivity(),
                    LoginActivity.class);
            startActivity(intent);
        });
        final AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * 退出软件
     **/
    private void exit() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());//定义Builder
        builder.setTitle("是否要退出程序?");
        builder.setNegativeButton("否", (dialog, which) -> {
        });
        builder.setPositiveButton("是", (dialog, which) -> {
            // Exiting wipes the default preferences just as logout does, so stored values do not
            // survive an exit.
            SharedPreferencesHelper.clearPreference(PreferenceManager.getDefaultSharedPreferences(HyrcBaseApplication.getInstance()));
            Intent in = new Intent();
            // Receivers registered for the BId action get close=1.
            in.setAction(HyrcBaseActivity.BId);
            in.putExtra("close", 1);
            getActivity().sendBroadcast(in);
            // The host activity finishes itself directly, in addition to sending the broadcast.
            getActivity().finish();
        });

        final AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * getContext is cast to MainActivity, so this fragment works only inside that activity;
     * elsewhere the cast throws ClassCastException.
     */
    public void onRef() {
        ((MainActivity)getContext()).autoLogin();
        // The header is filled in a callback scheduled through ThreadUtils.timeLapseHandler with
        // argument 1, not at once, and only after autoLogin has been called.
        ThreadUtils.timeLapseHandler(1, new ThreadUtils.OnNext() {
            @Override
            public void accept() {
                if(HyrcBaseActivity.userId!=-1){
                    String trueName = SharedPreferencesHelper.getPrefString("userName", null);
                    String phone = SharedPreferencesHelper.getPrefString("userPhone", null);
                    // With a stored name, the name goes on the top line and the phone below; with
                    // a missing or empty name, the phone moves to the top line and a fixed label
                    // fills the second line.
                    if(trueName!=null&&!trueName.isEmpty()){
                        tvUsName.setText(trueName);
                        tvPhone.setText(phone);
                    }else {
                        tvUsName.setText(phone);
                        tvPhone.setText("快刷题");
                    }
                }else{
                    // Signed out: the top line shows the login prompt, whatever values are still
                    // stored.
                    tvUsName.setText("立即登录");
                    tvPhone.setText("快刷题");
                }
            }
        });
    }

}

/*
 * Runs a change-password screen for a logged-in user. initView sends the user to login when no
 * stored phone or user id exists. A tap on the update button runs onUpdate, which checks the three
 * password fields in turn and passes the old and new password to updatePwd. That method posts
 * hashed passwords plus a token over the shared HTTP helper and, on a code of 1, clears login
 * state, signals other components and returns to login.
 */
package com.jalderex.lrs.hyrcloginmodule.activity.updatePwd;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.hyrcloginmodule.R;
import com.jalderex.lrs.hyrcloginmodule.R2;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.prilavio.hyrc_base.HyrcBaseApplication;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
import com.prilavio.hyrc_base.utils.thread.ThreadUtils;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.edittext.PasswordEditText;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends HyrcBaseActivity implements View.OnClickListener {

    @BindView(R2.id.ftBlack)
    FontIconView ftBlack;
    @BindView(R2.id.rlHead)
    LinearLayout rlHead;
    @BindView(R2.id.petPassword)
    PasswordEditText petPassword; // 新密码
    @BindView(R2.id.petNowPassword)
    PasswordEditText petNowPassword; // 原密码
    @BindView(R2.id.tvUpdate)
    XUIAlphaTextView tvUpdate;
    @BindView(R2.id.llLoginMo)
    LinearLayout llLoginMo;
    @BindView(R2.id.petPasswordAgain)
    PasswordEditText petPasswordAgain; // 重新输入密码

    @Override
    protected int loadView() {
        return R.layout.activity_update_pwd;
    }


    @Override
    protected void initView() {
        ftBlack.setOnClickListener(this);
        tvUpdate.setOnClickListener(this);

        // userPhone becomes the account name sent in the request; userId comes from the base
        // activity, and -1 is the same logged-out value this class writes after a successful
        // change.
        userPhone = SharedPreferencesHelper.getPrefString("userPhone",null);
        if (userPhone == null || userId == -1) {
            showToast("请先登录");
            openActivity(LoginActivity.class);
            finish();
        }
    }


    @Override
    protected void initData() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ftBlack) {
            finish();
        } else if (v.getId() == R.id.tvUpdate) {
            onUpdate();
        }
    }

    // 校验输入后修改密码
    String userPhone = null;
    /**
     * Checks stop at the first failure, so only one toast shows: an empty old password is reported
     * before an empty new one, and a mismatch is only checked once all three fields hold text.
     */
    private void onUpdate() {
        if (petNowPassword.getEditableText().toString().isEmpty()) {
            showToast("请输入原密码");
            return;
        } else if (petPassword.getEditableText().toString().isEmpty()) {
            showToast("请输入新密码");
            return;
        } else if (petPasswordAgain.getEditableText().toString().isEmpty()) {
            showToast("请再次输入新密码");
            return;
        } else if (!petPassword.getEditableText().toString().equals(petPasswordAgain.getEditableText().toString())) {
            showToast("两次输入的密码不一致");
            return;
        }
        updatePwd(petNowPassword.getEditableText().toString(), petPassword.getEditableText().toString());
    }

    // 提交修改密码请求，成功后清除登录信息并返回登录页
    private void updatePwd(String nowPassword, String newPassword) {
        // A TreeMap keeps keys in sorted order, so iteration over the fields is the same on every
        // call.
        Map<String, String> map = new TreeMap<>();
        map.put("uname", userPhone);
        map.put("oldpwd", UriMd5Utils.getInstance().getMD5_16(nowPassword));
        map.put("newpwd", UriMd5Utils.getInstance().getMD5_16(newPassword));
        // The token is put last so that it is computed over exactly uname, oldpwd and newpwd and
        // is not part of its own input.
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        // The loading dialog is dismissed in both callbacks, before any parsing, so a parse
        // failure cannot leave it showing.
        loadBaseDialog.show();
        HyrcHttpUtil.httpPost(HttpApi.UPPWD, map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                loadBaseDialog.dismiss();
                showToast("失败" + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    loadBaseDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a code of exactly 1 counts as success; any other code falls to the
                    // server message or a generic failure toast.
                    if (jsonObject.getInt("code") == 1) {
                        showToast("修改成功");
                        ThreadUtils.timeLapseHandler(1, new ThreadUtils.OnNext() {
                            @Override
                            public void accept() {
                                // Resets the in-memory and stored user id, then clears the default
                                // preferences, so this screen's own check in initView would treat
                                // the user as logged out.
                                userId = -1;
                                SharedPreferencesHelper.setPrefInt("userId",-1);
                                SharedPreferencesHelper.clearPreference(PreferenceManager.getDefaultSharedPreferences(HyrcBaseApplication.getInstance()));
                                // Broadcasts MessageBean(0) on the default EventBus so that
                                // subscribers elsewhere can react to the logout.
                                EventBus.getDefault().post(new MessageBean(0));
                                openActivity(LoginActivity.class);
                                finish();
                            }
                        });
                    } else {
                        // The fallback is null, so a response without a msg key shows the generic
                        // text instead of an empty toast.
                        if (jsonObject.optString("msg", null) != null) {
                            showToast(jsonObject.getString("msg"));
                        } else {
                            showToast("修改失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("失败" + e.getMessage());
                }
            }
        });
    }
}

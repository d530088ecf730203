/*
 * Collects a phone number and password, posts them to the login endpoint and, on success, saves
 * the user's identity before leaving the screen. ButterKnife fills the view fields through
 * LoginActivity_ViewBinding. initView routes the four clickable views to onClick, and the submit
 * button passes through onLogin's empty-field checks into login. login builds a sorted, signed
 * parameter map, and its callback parses the JSON into LoginBean. On success it stores id, name,
 * phone and token, broadcasts a MessageBean, and then either opens the main screen or finishes.
 */
package com.jalderex.lrs.hyrcloginmodule.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.hyrcloginmodule.R;
import com.jalderex.lrs.hyrcloginmodule.R2;
import com.jalderex.lrs.hyrcloginmodule.activity.findPwd.FindPwdActivity;
import com.jalderex.lrs.hyrcloginmodule.activity.register.RegisterActivity;
import com.jalderex.lrs.hyrcloginmodule.bean.LoginBean;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.edittext.ClearEditText;
import com.xuexiang.xui.widget.edittext.PasswordEditText;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends HyrcBaseActivity implements View.OnClickListener {

    @BindView(R2.id.ftBlack)
    FontIconView ftBlack;
    @BindView(R2.id.rlHead)
    LinearLayout rlHead;
    @BindView(R2.id.cetPhone)
    ClearEditText cetPhone;
    @BindView(R2.id.petPassword)
    PasswordEditText petPassword;
    @BindView(R2.id.tvSubLogin)
    XUIAlphaTextView tvSubLogin;
    @BindView(R2.id.llLoginMo)
    LinearLayout llLoginMo;
    @BindView(R2.id.tvRegister)
    TextView tvRegister;
    @BindView(R2.id.tvFindPwd)
    TextView tvFindPwd;

    @Override
    protected int loadView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        tvSubLogin.setOnClickListener(this);
        ftBlack.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvFindPwd.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.white)
                .init();

        // Login later sends this registration ID as the sign parameter; when none is available
        // yet, push is resumed first.
        String rid = JPushInterface.getRegistrationID(getApplicationContext());
        if (rid == null || rid.isEmpty()) {
            JPushInterface.resumePush(getApplicationContext());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvSubLogin) {
            onLogin();
        } else if (view.getId() == R.id.ftBlack) {
            finish();
        } else if (view.getId() == R.id.tvRegister) {
            openActivity(RegisterActivity.class);
        } else if (view.getId() == R.id.tvFindPwd) {
            openActivity(FindPwdActivity.class);
        }
    }

    private void onLogin() {
        // Only emptiness is checked, phone first, and the first empty field stops with its own
        // toast; unlike RegisterActivity, the phone format is not checked here.
        if (cetPhone.getEditableText().toString().isEmpty()) {
            showToast("请输入手机号码");
        } else if (petPassword.getEditableText().toString().isEmpty()) {
            showToast("请输入密码");
        } else {
            login();
        }
    }

    private void login() {
        // The loading dialog shown here is dismissed again in both onFailure and onResponse.
        loadBaseDialog.show();
        // A TreeMap keeps keys sorted (pwd, sign, uname), so getMd5Token sees them in a fixed
        // order; token is added after that call and is therefore not part of its own input.
        Map<String, String> map = new TreeMap<>();
        map.put("uname", cetPhone.getEditableText().toString());
        // The password is sent as the getMD5_16 value, and the same value is stored as userToken
        // on success.
        map.put("pwd", UriMd5Utils.getInstance().getMD5_16(petPassword.getEditableText().toString()));
        map.put("sign", JPushInterface.getRegistrationID(getApplicationContext()));
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.GETUSERLOGIN, map, new CallBackUtil<LoginBean>() {
            @Override
            public LoginBean onParseResponse(Call call, Response response) {
                try {
                    Gson gson = new Gson();
                    // Any read or parse failure returns null, which onResponse answers with the
                    // generic retry toast.
                    return gson.fromJson(response.body().string(), LoginBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                loadBaseDialog.dismiss();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(LoginBean response) {
                try {
                    loadBaseDialog.dismiss();
                    // Success needs a parsed bean, code 1 and non-null data; otherwise the
                    // server's msg is shown when present.
                    if (response != null && response.getCode() == 1 && response.getData() != null) {
                        // 成功登陆

                        SharedPreferencesHelper.setPrefInt("userId", response.getData().getID());
                        // A null or empty UNAME is stored as an empty string.
                        SharedPreferencesHelper.setPrefString("userName", response.getData().getUNAME() != null && !response.getData().getUNAME().isEmpty() ? response.getData().getUNAME() : "");
                        SharedPreferencesHelper.setPrefString("userPhone", cetPhone.getEditableText().toString());
                        SharedPreferencesHelper.setPrefString("userToken", UriMd5Utils.getInstance().getMD5_16(petPassword.getEditableText().toString()));
                        // The static userId on HyrcBaseActivity is set too, so code in the same
                        // process can read the new user without going through preferences, and
                        // MessageBean(0) tells EventBus subscribers about the login.
                        HyrcBaseActivity.userId = response.getData().getID();
                        EventBus.getDefault().post(new MessageBean(0));
                        if (!isExistMainActivity()) {
                            Intent intent = new Intent();
                            // The main activity is named by a string built from the app's package,
                            // so this module needs no reference to its class; if no such activity
                            // exists, startActivity throws and the catch only logs it. The login
                            // screen is not finished in this branch.
                            intent.setClassName(getPackageName(), getPackageName() + ".activity.main.MainActivity");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    } else {
                        if (response != null && response.getMsg() != null) {
                            showToast(response.getMsg());
                        } else {
                            showToast("登录失败，请重试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Runs the first registration step: it checks whether a phone number is free, sends an SMS
 * verification code through SendMessageCode, validates the form against the received code, and
 * hands phone and hashed password to InformationActivity. Typing an 11-character number triggers
 * checkPhone, which disables the send button when the server reports the number as taken. Pressing
 * send starts a worker thread that calls sendCode, and its success callback stores the code in
 * numcode. onRegister compares the typed code with numcode, so a code must have been sent
 * successfully before registration can proceed.
 */
package com.jalderex.lrs.hyrcloginmodule.activity.register;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.aliyuncs.exceptions.ClientException;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.hyrcloginmodule.R;
import com.jalderex.lrs.hyrcloginmodule.R2;
import com.jalderex.lrs.hyrcloginmodule.interFace_.onSendState;
import com.jalderex.lrs.hyrcloginmodule.utils.SendMessageCode;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.FormVerification.FormVerificationUtils;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.button.CountDownButton;
import com.xuexiang.xui.widget.edittext.ClearEditText;
import com.xuexiang.xui.widget.edittext.PasswordEditText;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

public class RegisterActivity extends HyrcBaseActivity implements View.OnClickListener {
    @BindView(R2.id.ftBlack)
    FontIconView ftBlack;
    @BindView(R2.id.rlHead)
    LinearLayout rlHead;
    @BindView(R2.id.cetPhone)
    ClearEditText cetPhone;
    @BindView(R2.id.cdSendCode)
    CountDownButton cdSendCode;
    @BindView(R2.id.cetCode)
    ClearEditText cetCode;
    @BindView(R2.id.petPassword)
    PasswordEditText petPassword;
    @BindView(R2.id.petPasswordAgain)
    PasswordEditText petPasswordAgain;
    @BindView(R2.id.tvSubRegister)
    XUIAlphaTextView tvSubRegister;
    @BindView(R2.id.llLoginMo)
    LinearLayout llLoginMo;

    /**
     * Holds the last code reported by sendSuccess; -1 means no code has arrived yet and makes
     * onRegister reject any input.
     */
    private int numcode = -1;
    @Override
    protected int loadView() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        tvSubRegister.setOnClickListener(this);
        cdSendCode.setOnClickListener(this);
        ftBlack.setOnClickListener(this);
        cetPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every text change checks the length. Reaching 11 characters asks the server
                // about the number, while any other length re-enables the send button, undoing a
                // disable from an earlier check. Deleting one digit of a registered number, for
                // example, makes the button usable again.
                if (cetPhone.getEditableText().toString().length() == 11) {
                    checkPhone();
                } else {
                    cdSendCode.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initData() {
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.white)
                .init();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvSubRegister) {
            onRegister();
        } else if (view.getId() == R.id.cdSendCode) {
            if (cetPhone.getText().toString().isEmpty()) {
                showToast("请输入手机号码");
                // Turning the countdown off for invalid input keeps the button's timer from
                // running when no code is being sent.
                cdSendCode.setEnableCountDown(false);
            } else if (!FormVerificationUtils.getInstance().isTelPhoneNumber(cetPhone.getText().toString())) {
                showToast("请输入正确的手机号码");
                cdSendCode.setEnableCountDown(false);
            } else {
                cdSendCode.setEnableCountDown(true);
                // sendCode runs off the main thread, and its callbacks post their toasts through
                // cdSendCode so they run on the view's UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            sentMessageCode();
                        } catch (ClientException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else if (view.getId() == R.id.ftBlack) {
            finish();
        }
    }

    private void onRegister() {
        if (cetPhone.getEditableText().toString().isEmpty()) {
            showToast("请输入手机号码");
        } else if (FormVerificationUtils.getInstance().isTelPhoneNumber(cetPhone.getEditableText().toString()) == false) {
            showToast("请输入正确的手机号码");
        } else if (cetCode.getEditableText().toString().isEmpty()) {
            showToast("请输入验证码");
        } else if (numcode == -1 || !(numcode + "").equals(cetCode.getEditableText().toString())) {
            showToast("验证码输入错误");
        } else if (petPassword.getEditableText().toString().isEmpty()) {
            showToast("请输入密码");
        } else if (petPasswordAgain.getEditableText().toString().isEmpty()) {
            showToast("请再次输入密码");
        } else if (!petPassword.getEditableText().toString().equals(petPasswordAgain.getEditableText().toString())) {
            showToast("两次输入的密码不一致");
        } else {
            // 注册
            register();
        }
    }

    /**
     * 注册
     */
    private void register() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", cetPhone.getEditableText().toString());
        // The password leaves this screen only as the getMD5_16 value; InformationActivity sends
        // it as pwd, and LoginActivity computes the same value at login.
        bundle.putString("pwd", UriMd5Utils.getInstance().getMD5_16(petPassword.getEditableText().toString()));
        openActivity(InformationActivity.class, bundle);
    }

    /**
     * 验证当前手机号码是否被注册
     */
    private void checkPhone() {
        Map<String, String> map = new TreeMap<>();
        map.put("phone", cetPhone.getText().toString());
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.CHECKUSER, map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 0 counts as already registered; any other code, a failed request
                    // or an unparsable body leaves the button as it is.
                    if (jsonObject.getInt("code") == 0) {
                        showToast("手机号码已注册");
                        cdSendCode.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sentMessageCode() throws ClientException {
        SendMessageCode.getSendMessageCode().sendCode(cetPhone.getText().toString(), SendMessageCode.sendType.REGISTER, new onSendState() {
            @Override
            public void sendSuccess(int code) {
                // numcode is set before the toast is posted, so the code can be checked by
                // onRegister as soon as this callback has run.
                numcode = code;
                cdSendCode.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("验证码发送成功");
                    }
                });
            }

            @Override
            public void sendFailure() {
                cdSendCode.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("验证码发送失败");
                    }
                });
            }
        });
    }
}

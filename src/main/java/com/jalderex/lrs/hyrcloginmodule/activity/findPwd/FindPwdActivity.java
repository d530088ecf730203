/*
 * Lets a user reset a forgotten password by phone number, SMS code and a new password entered
 * twice. When the phone field reaches 11 characters, a server check runs that can disable the send
 * button. Tapping send validates the number and requests an SMS code on a background thread,
 * storing the received value in numcode. Submitting validates every field and compares the typed
 * code with numcode, so a code must have arrived first. It then posts the phone number and
 * MD5-hashed passwords with a token computed over the sorted parameters.
 */
package com.jalderex.lrs.hyrcloginmodule.activity.findPwd;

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
import com.prilavio.hyrc_base.utils.thread.ThreadUtils;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.button.CountDownButton;
import com.xuexiang.xui.widget.edittext.ClearEditText;
import com.xuexiang.xui.widget.edittext.PasswordEditText;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends HyrcBaseActivity implements View.OnClickListener {

    @BindView(R2.id.ftBlack)
    FontIconView ftBlack;
    @BindView(R2.id.rlHead)
    LinearLayout rlHead;
    @BindView(R2.id.cetPhone)
    ClearEditText cetPhone;
    @BindView(R2.id.cetCode)
    ClearEditText cetCode;
    @BindView(R2.id.cdSendCode)
    CountDownButton cdSendCode;
    @BindView(R2.id.petPassword)
    PasswordEditText petPassword;
    @BindView(R2.id.petPasswordAgain)
    PasswordEditText petPasswordAgain;
    @BindView(R2.id.tvSubRegister)
    XUIAlphaTextView tvSubRegister;
    @BindView(R2.id.llLoginMo)
    LinearLayout llLoginMo;


    // -1 means no code has been sent yet
    private int numcode = -1;

    /**
     * Layout resource holding the view ids that the bound fields above refer to.
     */
    @Override
    protected int loadView() {
        return R.layout.activity_find_pwd;
    }

    @Override
    protected void initView() {

        tvSubRegister.setOnClickListener(this);
        cdSendCode.setOnClickListener(this);
        ftBlack.setOnClickListener(this);
        // Runs on every edit of the phone field. At exactly 11 characters it asks the server about
        // the number. At any other length it re-enables the send button, so a disable from an
        // earlier check does not outlast the edit; typing a 12th digit re-enables it.
        cetPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (cetPhone.getEditableText().toString().length() == 11) {
                    checkPhone();
                } else {
                    cdSendCode.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        ImmersionBar.with(this).statusBarColor(R.color.white).init();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubRegister) {
            onRegister();
        } else if (v.getId() == R.id.cdSendCode) {
            // Countdown is switched off for rejected input so the button does not start counting,
            // and it is switched back on only once the number passes both checks.
            if (cetPhone.getText().toString().isEmpty()) {
                showToast("请输入手机号码");
                cdSendCode.setEnableCountDown(false);
                return;
            }
            if (!FormVerificationUtils.getInstance().isTelPhoneNumber(cetPhone.getText().toString())) {
                showToast("请输入正确的手机号码");
                cdSendCode.setEnableCountDown(false);
                return;
            }
            cdSendCode.setEnableCountDown(true);

            // The SMS request runs off the UI thread. A ClientException is only printed, so the
            // user gets no toast in that case.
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

        } else if (v.getId() == R.id.ftBlack) {
            finish();
        }

    }


    //点击提交
    private void onRegister() {
        if (cetPhone.getEditableText().toString().isEmpty()) {
            showToast("请输入手机号码");
            return;
        }
        if (!FormVerificationUtils.getInstance()
                .isTelPhoneNumber(cetPhone.getEditableText().toString())) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (cetCode.getEditableText().toString().isEmpty()) {
            showToast("请输入验证码");
            return;
        }
        // -1 means no code has arrived yet, so any input is rejected. Otherwise the code is
        // compared as decimal text: numcode 4821 matches only "4821".
        if (numcode == -1 || !(numcode + "").equals(cetCode.getEditableText().toString())) {
            showToast("验证码输入错误");
            return;
        }
        if (petPassword.getEditableText().toString().isEmpty()) {
            showToast("请输入新密码");
            return;
        }
        if (petPasswordAgain.getEditableText().toString().isEmpty()) {
            showToast("请再次输入新密码");
            return;
        }
        if (!petPassword.getEditableText().toString().equals(
                petPasswordAgain.getEditableText().toString())) {
            showToast("两次输入的密码不一致");
            return;
        }

        // The confirmation field is sent, which equals the first password after the check above.
        // The old password is always the fixed string "0".
        regiserByUser(cetPhone.getEditableText().toString(), petPasswordAgain.getEditableText()
                .toString(), "0")
        ;


    }


    /**
     * 修改密码
     */
    private void regiserByUser(String uname, String newPassword, String oldPassword) {
        // TreeMap keeps keys sorted (newpwd, oldpwd, uname) when the token is computed. The token
        // is put in afterwards, so it is not part of its own input.
        Map<String, String> meg = new TreeMap<>();
        meg.put("uname", uname);
        meg.put("oldpwd", UriMd5Utils.getInstance().getMD5_16(oldPassword));
        meg.put("newpwd", UriMd5Utils.getInstance().getMD5_16(newPassword));
        meg.put("token", UriMd5Utils.getInstance().getMd5Token(meg));
        // Shown before the post and dismissed first in both callbacks, including when the response
        // fails to parse.
        loadBaseDialog.show();
        HyrcHttpUtil.httpPost(HttpApi.UPPWD, meg, new CallBackUtil
                .CallBackString() {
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
                    // Code 1 is success: the screen closes after the delay given to
                    // timeLapseHandler. Any other code shows the server's msg if present, else a
                    // generic failure toast.
                    if (jsonObject.getInt("code") == 1) {
                        showToast("修改成功");

                        ThreadUtils.timeLapseHandler(1, new ThreadUtils.OnNext() {
                            @Override
                            public void accept() {
                                finish();
                            }
                        });

                    } else {

                        // optString with a null fallback distinguishes a missing msg from one that
                        // is present.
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


    /**
     * 检查当前手机号码是否存在
     */
    private void checkPhone() {
        // The token here is computed over the phone number alone.
        Map<String, String> meg = new TreeMap<>();
        meg.put("phone", cetPhone.getText().toString());
        meg.put("token", UriMd5Utils.getInstance().getMd5Token(meg));

        HyrcHttpUtil.httpPost(HttpApi.CHECKUSER, meg, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 1 is read as an unregistered number and disables sending. Other codes
                    // leave the button as it is, and parse errors are only printed.
                    if (jsonObject.getInt("code") == 1) {
                        showToast("手机号码未注册");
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
     *
     * @throws ClientException
     */

    private void sentMessageCode() throws ClientException {
        // Requests the code with the REGISTER send type for the current phone text. Toasts are
        // posted through the button's view queue so they run on the UI thread, while numcode is
        // assigned directly in the callback.
        SendMessageCode.getSendMessageCode().sendCode(this.cetPhone.getText().toString(),
                SendMessageCode.sendType.REGISTER, new onSendState() {
                    @Override
                    public void sendSuccess(int code) {
                        FindPwdActivity.this.numcode = code;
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

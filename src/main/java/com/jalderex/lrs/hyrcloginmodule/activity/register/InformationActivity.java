/*
 * Runs the final registration step for the phone number and hashed password passed in by
 * RegisterActivity: it proposes a nickname and posts phone, nickname and password to the
 * registration endpoint. initView reads the extras and pre-fills the nickname field. onClick
 * either submits the edited nickname, submits the generated default through the skip button, or
 * returns to login. A response with code 1 leads to the login screen; otherwise the server's
 * message or a generic failure toast is shown.
 */
package com.jalderex.lrs.hyrcloginmodule.activity.register;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.hyrcloginmodule.R;
import com.jalderex.lrs.hyrcloginmodule.R2;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.time.TimeUtils;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.alpha.XUIAlphaTextView;
import com.xuexiang.xui.widget.edittext.ClearEditText;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONObject;

public class InformationActivity extends HyrcBaseActivity implements View.OnClickListener {
    @BindView(R2.id.ftBlack)
    FontIconView ftBlack;
    @BindView(R2.id.rlHead)
    LinearLayout rlHead;
    @BindView(R2.id.riHead)
    RadiusImageView riHead;
    @BindView(R2.id.cetNName)
    ClearEditText cetNName;
    @BindView(R2.id.tvSubLogin)
    XUIAlphaTextView tvSubLogin;
    @BindView(R2.id.llLoginMo)
    LinearLayout llLoginMo;
    @BindView(R2.id.tvJump)
    XUIAlphaTextView tvJump;

    /**
     * phone and pwd come from the extras set in RegisterActivity.register; pwd already holds the
     * getMD5_16 value and is sent unchanged.
     */
    private String phone;
    private String pwd;

    @Override
    protected int loadView() {
        return R.layout.activity_information;
    }

    @Override
    protected void initView() {
        ftBlack.setOnClickListener(this);
        tvJump.setOnClickListener(this);
        tvSubLogin.setOnClickListener(this);

        phone = getIntent().getExtras().getString("phone");
        pwd = getIntent().getExtras().getString("pwd");
        if (phone == null || pwd == null || phone.isEmpty() || pwd.isEmpty()) {
            showToast("数据异常");
        } else {
            // The default nickname is a fixed prefix, the current date in yyyy_MM_dd_ form and the
            // last four characters of the phone; for a phone ending in 5678, the name ends in
            // _5678.
            String dates = TimeUtils.getInstance().getStringNowDate("yyyy_MM_dd_");
            String nName = "用户_" + dates + phone.substring(phone.length() - 4);
            cetNName.setText(nName);
        }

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
        if (view.getId() == R.id.ftBlack) {
            goToLoginActivity();
        } else if (view.getId() == R.id.tvJump) {
            // Skipping ignores the edit field and recomputes the default name, so its date is
            // taken at the time of the click.
            String dates = TimeUtils.getInstance().getStringNowDate("yyyy_MM_dd_");
            String nName = "用户_" + dates + phone.substring(phone.length() - 4);
            register(nName);

        } else if (view.getId() == R.id.tvSubLogin) {
            if (cetNName.getEditableText().toString().isEmpty()) {
                showToast("请输入昵称");
            } else {
                register(cetNName.getEditableText().toString());
            }
        }
    }

    private void register(String nName) {
        loadBaseDialog.show();
        Map<String, String> map = new TreeMap<>();
        map.put("uname", phone);
        map.put("nname", nName);
        map.put("pwd", pwd);
        // The sorted map feeds nname, pwd and uname to the token calculation, and the token itself
        // is added only afterwards.
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.USERREGIST, map, new CallBackUtil.CallBackString() {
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
                        goToLoginActivity();
                    } else {
                        // optString returns an empty string for a missing msg, so absent and empty
                        // messages both get the generic toast. A body that is not JSON or lacks an
                        // integer code lands in the catch and gets the same toast.
                        if (jsonObject.optString("msg").isEmpty()) {
                            showToast("注册失败，请重试");
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("注册失败，请重试");
                }
            }
        });
    }
}

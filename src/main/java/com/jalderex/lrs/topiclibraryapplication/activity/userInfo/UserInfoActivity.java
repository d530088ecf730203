/*
 * Shows the user's stored nickname and phone number and lets the user change the nickname. The
 * values come from shared preferences, and the phone is also set as the Bugly user id. Tapping
 * llTwo opens a dialog prefilled with the current name. Confirming posts the new name with a token
 * to the server, and only a reply with code 1 updates the label and the stored "userName".
 */
package com.jalderex.lrs.topiclibraryapplication.activity.userInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xui.widget.alpha.XUIAlphaLinearLayout;

import java.util.TreeMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends HyrcBaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by UserInfoActivity_ViewBinding and cleared again by its unbind.
     */
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.llTwo)
    XUIAlphaLinearLayout llTwo;

    @Override
    protected int loadView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initView() {

        setTitle(true, "个人信息");
        llTwo.setOnClickListener(this);

        // The null default lets the checks below keep the layout's own text when nothing is
        // stored.
        String userName = SharedPreferencesHelper.getPrefString("userName", null);
        String phone = SharedPreferencesHelper.getPrefString("userPhone", null);

        if (phone != null && !phone.isEmpty()) {
            tvPhone.setText(phone);
            // Crash reports from then on are tagged with the phone number.
            CrashReport.setUserId(phone);
        }
        if (userName != null && !userName.isEmpty()) {
            tvTitle.setText(userName);
        }

    }

    @Override
    protected void initData() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 1.0f)//状态栏字体是深色，不写默认为亮色
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.llTwo:
                // The name currently shown becomes the dialog's starting text.
                showBuilder(tvTitle.getText().toString());
                break;

            default:
                break;
        }

    }

    /**
     * Builds the nickname dialog. The EditText is wrapped in a LinearLayout whose dp_10 left and
     * right padding keeps the field off the dialog edges.
     */
    private void showBuilder(String hit) {
        final EditText nameInput = new EditText(this);
        nameInput.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        nameInput.setText(hit);
        LinearLayout container = new LinearLayout(this);
        container.setPadding(this.getResources().getDimensionPixelSize(R.dimen.dp_10), 0, this.getResources().getDimensionPixelSize(R.dimen.dp_10), 0);
        container.addView(nameInput);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入昵称").setView(container)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is sent exactly as typed.
                updateName(nameInput.getText().toString());
            }
        });
        builder.show();
    }

    private void updateName(final String name) {
        loadBaseDialog.show();
        // Sorted keys give getMd5Token a fixed parameter order, and the token is added last so it
        // is not part of its own input.
        Map<String, String> param = new TreeMap<>();
        param.put("perid", "" + userId);
        param.put("Uname", name);
        param.put("token", UriMd5Utils.getInstance().getMd5Token(param));

        HyrcHttpUtil.httpPost(HttpApi.UPUNAME, param, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The loading dialog is closed before the error message is shown.
                loadBaseDialog.dismiss();
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so it also closes when the reply is not valid
                    // JSON.
                    loadBaseDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // The label and the stored name change only after the server reports code 1,
                    // so a failed update leaves both as they were.
                    if (jsonObject.getInt("code") == 1) {
                        showToast("修改成功");
                        tvTitle.setText(name);
                        SharedPreferencesHelper.setPrefString("userName", name);
                    } else if (jsonObject.optString("msg", null) != null) {
                        showToast(jsonObject.getString("msg"));
                    } else {
                        showToast("修改失败，请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            }
        });
    }

}

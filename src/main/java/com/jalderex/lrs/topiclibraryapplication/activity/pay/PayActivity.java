/*
 * Takes an amount and a topId, then creates an order for them and starts an Alipay or WeChat
 * payment. initData checks the extras, shows the amount with Alipay preselected and registers for
 * pay results. The pay button calls getSubOrder, which posts TKID and PERID to UPORDER and stores
 * the returned ordernum. getPayPar then fetches payment data for that order and payType and hands
 * it to PayUtils. On success, the screen closes the one named OnlinePayActivity, records the time,
 * posts a buySuccess event and closes itself after a delay.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.pay;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalderex.lrs.topiclibraryapplication.R;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.activity.ActivityUtils;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
import com.prilavio.hyrc_base.utils.thread.ThreadUtils;
import com.prilavio.hyrc_base.view.FontIconView;
import com.paylibrary.interFace.PayResultListener;
import com.paylibrary.pay.PayListenerUtils;
import com.paylibrary.pay.PayUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xui.widget.alpha.XUIAlphaButton;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PayActivity extends HyrcBaseActivity implements View.OnClickListener,PayResultListener {

    private TextView tv_payPage_money;
    private CheckBox checkbox_payPage_aliPay,checkbox_payPage_weChat;
    private FontIconView iv_leftIcon;
    private TextView tv_title;

    /**
     * A value of -1 marks an amount that was not passed.
     */
    private float money=-1;

    /**
     * 1 selects Alipay and 2 selects WeChat. It is sent as ptp and kept in step with the two
     * checkboxes.
     */
    private int payType=1;

    private int topId=-1;
    /**
     * Set from the UPORDER reply and read by getPayPar.
     */
    private int orderId=-1;
    private Handler mHandler;
    @Override
    protected void initView() {
        tv_payPage_money=findViewById(R.id.tv_payPage_money);
        checkbox_payPage_aliPay=findViewById(R.id.checkbox_payPage_aliPay);
        checkbox_payPage_weChat=findViewById(R.id.checkbox_payPage_weChat);
        XUIAlphaButton xuiAlphaButton=findViewById(R.id.btn_payPage);
        iv_leftIcon=findViewById(R.id.iv_leftIcon);
        iv_leftIcon.setOnClickListener(this);
        tv_title=findViewById(R.id.tv_title);
        checkbox_payPage_aliPay.setOnClickListener(this);
        checkbox_payPage_weChat.setOnClickListener(this);
        xuiAlphaButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        topId=getIntent().getExtras().getInt("topId");
        money=getIntent().getExtras().getFloat("money");
        // Any -1 value shows a data error and closes the screen before the pay listener is
        // registered.
        if (topId==-1||userId==-1||money==-1){
            showToast("数据异常");
            finish();
        }else {
            showWin();
            // Registered here and removed in onDestroy.
            PayListenerUtils.getInstance(this).addListener(this);
        }
    }

    private void getPayPar() {
        loadBaseDialog.show();
        Map<String,String> map=new TreeMap<>();
        map.put("oid",orderId+"");
        map.put("ptp",payType+"");
        // The token is computed from oid and ptp before the token itself is added.
        map.put("token",UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpGet(HttpApi.PayMoney, map, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                loadBaseDialog.dismiss();
                showToast("订单信息获取失败，请稍后重试");
            }

            @Override
            public void onResponse(String response) {
                loadBaseDialog.dismiss();
                try {
                    JSONObject object=new JSONObject(response);
                    if (object.getInt("code")==1){
                        String payInfo=object.getString("data");
                        // Alipay takes the data string as is, while WeChat needs it parsed into a
                        // JSONObject. Bad JSON or a missing key falls into the catch and shows the
                        // same failure message.
                        if (payType==1){
                            PayUtils.getInstance(PayActivity.this).toAliPay(payInfo);
                        }else {
                            payInfo=object.getString("data");
                            JSONObject object1=new JSONObject(payInfo);
                            PayUtils.getInstance(PayActivity.this).toWXPay(object1);
                        }
                    }else {
                        showToast("获取支付信息失败，请稍后重试");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("获取支付信息失败，请稍后重试");
                }
            }
        });
    }

    private void showWin() {
        tv_payPage_money.setText(money+"");
        // Resets the selection to Alipay so payType matches the checked box.
        checkbox_payPage_aliPay.setChecked(true);
        payType=1;
        checkbox_payPage_weChat.setChecked(false);
        iv_leftIcon.setVisibility(View.VISIBLE);
        tv_title.setText("安全支付");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The two checkboxes act as a radio pair. Clicking an already checked box would
            // uncheck it, so it is checked again here.
            case R.id.checkbox_payPage_aliPay:
                checkbox_payPage_weChat.setChecked(false);
                checkbox_payPage_aliPay.setChecked(true);
                payType=1;
                break;
            case R.id.checkbox_payPage_weChat:
                checkbox_payPage_aliPay.setChecked(false);
                checkbox_payPage_weChat.setChecked(true);
                payType=2;
                break;
            case R.id.btn_payPage:
                // Each press creates a new order through UPORDER before any payment data is
                // requested.
                getSubOrder();
                break;
            case R.id.iv_leftIcon:
                confirmExit();
                break;
        }
    }

    private void getSubOrder() {
        loadBaseDialog.show();
        Map<String,String> map=new TreeMap<>();
        map.put("TKID",topId+"");
        map.put("PERID",userId+"");
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.
                httpPost(HttpApi.UPORDER,
                        map,
                        new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                loadBaseDialog.dismiss();
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Dismissed first, so the dialog closes even if parsing
                                    // throws.
                                    loadBaseDialog.dismiss();
                                    JSONObject object=new JSONObject(response);
                                    if (object.getInt("code")==1){
                                        // A missing or non-integer ordernum throws and shows the
                                        // exception message. An ordernum of -1 stops the flow
                                        // without a message.
                                        orderId=object.getInt("ordernum");
                                        if (orderId!=-1){
                                            getPayPar();
                                        }
                                    }else {
                                        showToast(object.getString("msg"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    showToast(e.getMessage());
                                }

                            }
                        });
    }

    @Override
    protected int loadView() {
        return R.layout.activity_pay_page_top;
    }

    /**
     * A cancelled payment does nothing, and the user stays on this screen.
     */
    @Override
    public void onPayCancel() {

    }

    @Override
    public void onPaySuccess() {
        try {
            // Removes the screen that ActivityUtils tracks as OnlinePayActivity.
            ActivityUtils.getInstance().delActivity("OnlinePayActivity");
            // Stores the payment time under payTime.
            SharedPreferencesHelper.setPrefLong("payTime",System.currentTimeMillis());
            // Tells subscribers the purchase succeeded, passing topId as text.
            EventBus.getDefault().post(new MessageBean(HttpApi.buySuccess,topId+""));
            // Closes this screen after ThreadUtils.timeLapse's delay of 2.
            ThreadUtils.timeLapse(2,
                    new Consumer() {
                        @Override
                        public void accept(Object o) {
                            finish();
                        }
                    });
        }catch (Exception e){
            // Errors in the success steps are reported to Bugly instead of crashing.
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public void onPayError() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops PayListenerUtils from calling back into this destroyed screen.
        PayListenerUtils.getInstance(this).removeListener(this);
    }

    private void confirmExit() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("确定要退出本次支付?");
        // Only the confirm button closes the screen. Cancel just dismisses the dialog.
        builder.setPositiveButton("确定", (dialog, which) -> {
            finish();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
        });
        builder.show().create();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            // super is skipped for the back key, so the default back handling never starts. The
            // screen closes only through the dialog's confirm button.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

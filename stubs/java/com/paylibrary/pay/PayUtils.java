/* Stand-in for the pay library's PayUtils (billing service not rebuilt): no payment can be made here, so
 * every payment answers unfinished (onPayCancel) to the registered listeners. Only a test's own call to
 * answerPaidForTest(true) makes it answer paid: then it first notifies the server stand-in that the order
 * was paid (POST HttpApi.HTTP_HEAD + "/stub/paid" with ordernum, as the pay service would) and, when the
 * server answers code 1, calls onPaySuccess (else onPayError). The order number is the out_trade_no that
 * PayMoney puts in the pay info (Alipay order string or WeChat request). */
package com.paylibrary.pay;

import android.content.Context;

import com.prilavio.hyrc_base.config.HttpApi;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayUtils {

    private static PayUtils instance;

    /** Set only by tests: answer paid instead of unfinished. */
    private static boolean answerPaid;

    private final Context context;

    private PayUtils(Context context) {
        this.context = context;
    }

    public static synchronized PayUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PayUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** For tests only: true makes the following payments answer paid, false (the default) unfinished. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** payInfo: the Alipay order string, key=value pairs joined by '&' with out_trade_no among them. */
    public void toAliPay(String payInfo) {
        String ordernum = "";
        for (String pair : payInfo.split("&")) {
            if (pair.startsWith("out_trade_no=")) {
                ordernum = pair.substring("out_trade_no=".length());
            }
        }
        answer(ordernum);
    }

    /** payReq: the WeChat pay request, with out_trade_no among its fields. */
    public void toWXPay(JSONObject payReq) {
        answer(payReq.optString("out_trade_no"));
    }

    private void answer(final String ordernum) {
        final PayListenerUtils listeners = PayListenerUtils.getInstance(context);
        if (!answerPaid) {
            listeners.addCancel();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder()
                        .url(HttpApi.HTTP_HEAD + "/stub/paid")
                        .post(new FormBody.Builder().add("ordernum", ordernum).build())
                        .build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (new JSONObject(response.body().string()).optInt("code") == 1) {
                        listeners.addSuccess();
                    } else {
                        listeners.addError();
                    }
                } catch (Exception e) {
                    listeners.addError();
                }
            }
        }).start();
    }
}

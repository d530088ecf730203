/* Stand-in for the pay library's PayListenerUtils (billing service not rebuilt): keeps the registered
 * PayResultListeners and tells them the pay result on the main thread. */
package com.paylibrary.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.paylibrary.interFace.PayResultListener;

import java.util.ArrayList;
import java.util.List;

public class PayListenerUtils {

    private static PayListenerUtils instance;

    private final List<PayResultListener> listeners = new ArrayList<>();

    private PayListenerUtils() {
    }

    public static synchronized PayListenerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PayListenerUtils();
        }
        return instance;
    }

    public void addListener(PayResultListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PayResultListener listener) {
        listeners.remove(listener);
    }

    /** 支付成功 */
    void addSuccess() {
        dispatch(0);
    }

    /** 支付未完成 */
    void addCancel() {
        dispatch(1);
    }

    /** 支付失败 */
    void addError() {
        dispatch(2);
    }

    private void dispatch(final int result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PayResultListener listener : new ArrayList<>(listeners)) {
                    if (result == 0) {
                        listener.onPaySuccess();
                    } else if (result == 1) {
                        listener.onPayCancel();
                    } else {
                        listener.onPayError();
                    }
                }
            }
        });
    }
}

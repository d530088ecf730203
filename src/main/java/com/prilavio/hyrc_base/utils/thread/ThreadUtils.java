/*
 * Runs a callback on the main thread after a delay, either through a main-looper Handler for
 * OnNext or through an RxJava timer for Consumer. Neither path returns a handle to the caller, so
 * a callback scheduled here cannot be cancelled through this class.
 */
package com.prilavio.hyrc_base.utils.thread;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 延时执行：所有回调都在主线程
 */
public class ThreadUtils {

    public interface OnNext {
        void accept();
    }

    /**
     * 延时 seconds 秒后在主线程回调
     */
    public static void timeLapseHandler(int seconds, final OnNext onNext) {
        // Multiplying by 1000L is done in long, so large second counts do not overflow int; for
        // example 3 becomes 3000 ms.
        timeLapseHandlerMill(seconds * 1000L, onNext);
    }

    /**
     * 延时 millis 毫秒后在主线程回调
     */
    public static void timeLapseHandlerMill(long millis, final OnNext onNext) {
        // A Handler bound to the main looper is created on each call, so this method can be called
        // from any thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onNext.accept();
            }
        }, millis);
    }

    /**
     * 延时 seconds 秒后在主线程回调
     */
    public static void timeLapse(long seconds, Consumer<Object> consumer) {
        timeLapse(seconds, TimeUnit.SECONDS, consumer);
    }

    public static void timeLapse(long time, TimeUnit unit, Consumer<Object> consumer) {
        // The timer emits a single 0L on the main-thread scheduler after the delay, and the
        // Disposable returned by subscribe is not kept.
        Observable.timer(time, unit, AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}

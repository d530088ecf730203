/*
 * Keeps the current connection type and calls matching methods on registered objects when it
 * changes. init must run first: it sets the main-thread handler and the ConnectivityManager,
 * records the starting type and registers a callback for internet-capable networks. Each
 * onAvailable or onLost posts a check to the main thread, which re-reads the active network and,
 * only if its type differs from the stored one, stores it and calls every public @Network method
 * whose netType equals it.
 */
package com.jalderex.lrs.topiclibraryapplication.utils.netWork;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.jalderex.lrs.topiclibraryapplication.utils.netWork.core.NetType;
import com.jalderex.lrs.topiclibraryapplication.utils.netWork.core.Network;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络监听：在 Application 中 init，之后网络类型变化时，在主线程调用已注册对象中 netType 相符的 @Network 方法
 */
public class NetworkListener {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to every
     * thread.
     */
    private static volatile NetworkListener instance;

    /**
     * Held strongly until unRegisterObserver; registerObserver skips an object already present by
     * equals.
     */
    private final List<Object> observers = new ArrayList<>();
    private Handler handler;
    private ConnectivityManager connectivityManager;
    private NetType netType = NetType.NONE;

    private NetworkListener() {
    }

    public static NetworkListener getInstance() {
        if (instance == null) {
            synchronized (NetworkListener.class) {
                if (instance == null) {
                    instance = new NetworkListener();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        handler = new Handler(Looper.getMainLooper());
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        netType = getNetType();
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(android.net.Network network) {
                onChanged();
            }

            @Override
            public void onLost(android.net.Network network) {
                onChanged();
            }
        });
    }

    public void registerObserver(Object object) {
        if (!observers.contains(object)) {
            observers.add(object);
        }
    }

    public void unRegisterObserver(Object object) {
        observers.remove(object);
    }

    /**
     * 当前网络类型，以系统的活动网络为准
     */
    private NetType getNetType() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        // Any connected type other than Wi-Fi, ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE;
    }

    private void onChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                NetType type = getNetType();
                // Callbacks also fire for networks that are not the active one, so repeats are
                // dropped: WIFI followed by WIFI notifies once.
                if (type == netType) {
                    return;
                }
                netType = type;
                post(type);
            }
        });
    }

    private void post(NetType type) {
        // A copy, so a callback can register or unregister observers without a
        // ConcurrentModificationException.
        for (Object observer : new ArrayList<>(observers)) {
            // getMethods lists only public methods, inherited ones included; a non-public @Network
            // method is never called.
            for (Method method : observer.getClass().getMethods()) {
                Network network = method.getAnnotation(Network.class);
                if (network == null || network.netType() != type) {
                    continue;
                }
                try {
                    // The method must take one NetType; a wrong signature or an exception thrown
                    // inside it is printed and the loop goes on to the rest.
                    method.invoke(observer, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

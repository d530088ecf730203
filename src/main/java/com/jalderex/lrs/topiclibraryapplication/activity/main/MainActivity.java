/*
 * Hosts the app's four main screens in a pager that cannot be swiped and is switched only from the
 * bottom navigation, restyling the status bar for each tab. It keeps the signed-in state in the
 * inherited userId, where -1 means signed out. autoLogin signs in with the stored phone and token.
 * On success it starts a 60-second poll, onChangeState, which signs the user out when the server's
 * stored sign no longer matches this device's push registration ID. Every sign-out path posts
 * MessageBean(0) on EventBus, and logMessage answers it by refreshing the home and my-center
 * fragments. Back must be pressed twice within 2 seconds, and then it sends the app to the home
 * screen instead of finishing.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.main;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.hyrcloginmodule.bean.LoginBean;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.HomeFragment;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.MainFragment;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.MyCenterFragment;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.SearchTopFragment;
import com.jalderex.lrs.topiclibraryapplication.bean.SignBean;
import com.prilavio.hyrc_base.HyrcBaseApplication;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.activity.base.MyFragmentPagerAdapter;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
import com.prilavio.hyrc_base.utils.thread.ThreadPools;
import com.prilavio.hyrc_base.utils.thread.ThreadUtils;
import com.prilavio.hyrc_base.view.NoScrollViewPager;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends HyrcBaseActivity {
    /**
     * Set true in onResume and false in onPause, so it is true only while this activity is
     * resumed; static so it can be read without an instance.
     */
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.jalderex.lrs.topiclibraryapplication.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * ButterKnife fields, assigned by MainActivity_ViewBinding; they must stay non-private for
     * that class to write them.
     */
    @BindView(R.id.main_viewPager)
    NoScrollViewPager mainViewPager;
    @BindView(R.id.navigation)
    BottomNavigationView navigation;
    @BindView(R.id.statefulLayout)
    StatefulLayout statefulLayout;

    /**
     * List order fixes the pager indices (0 home, 1 main, 2 search, 3 my center), and the
     * navigation listener hard-codes those same indices.
     */
    List<Fragment> allFragment;

    private MainFragment mainFragment;
    private SearchTopFragment searchTopFragment;
    private MyCenterFragment myCenterFragment;
    private HomeFragment homeFragment;

    /**
     * 退出时间
     */
    private long mExitTime;
    /**
     * 退出时间差
     */
    private int timeDifference = 2000;

    /**
     * The running login-state timer, or null when none is running.
     */
    private Disposable subscription = null;

    @Override
    protected int loadView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // Must happen before any MessageBean is posted for logMessage to receive it; it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();
        initFragment();
    }

    @Subscribe
    public void logMessage(MessageBean message) {
        // Only id 0 is handled, which is what every sign-out path in this class posts; the null
        // checks cover events that arrive before initFragment has built the fragments.
        int id = message.getId();
        if (id == 0) {
            if (homeFragment != null) {
                homeFragment.onRef();
            }
            if (myCenterFragment != null) {
                myCenterFragment.onRef();
            }
        }
    }

    @Override
    protected void initView() {

    }

    private void initFragment() {
        allFragment = new ArrayList<>();

        homeFragment = new HomeFragment();
        mainFragment = new MainFragment();
        searchTopFragment = new SearchTopFragment();
        myCenterFragment = new MyCenterFragment();

        allFragment.add(homeFragment);
        allFragment.add(mainFragment);
        allFragment.add(searchTopFragment);
        allFragment.add(myCenterFragment);
        //设置适配器
        mainViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), allFragment));
        //设置初始值
        if (userId == -1) {//如果未登陆
            // The listener is attached further down, so these setSelectedItemId calls only move
            // the highlight and do not rerun the status-bar setup.
            mainViewPager.setCurrentItem(1, true);
            navigation.setSelectedItemId(R.id.navigation_serve);
        } else {
            mainViewPager.setCurrentItem(0, true);
            navigation.setSelectedItemId(R.id.navigation_main);
        }


        //禁止滑动
        mainViewPager.setNoScroll(true);

        //设置一共离屏的数量，默认是1
        mainViewPager.setOffscreenPageLimit(4);


        //底部菜单点击事件
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each tab moves the pager to its fixed index and reapplies the status bar; only
                // the forum tab uses colorSearch.
                switch (item.getItemId()) {
                    case R.id.navigation_main:
                        mainViewPager.setCurrentItem(0, true);
                        ImmersionBar.with(MainActivity.this)
                                .statusBarDarkFont(false)
                                .statusBarColor(R.color.colorPrimaryDark)
                                .fitsSystemWindows(true)
                                .init();
                        return true;
                    case R.id.navigation_serve:
                        mainViewPager.setCurrentItem(1, true);
                        ImmersionBar.with(MainActivity.this)
                                .statusBarDarkFont(false)
                                .statusBarColor(R.color.colorPrimaryDark)
                                .fitsSystemWindows(true)
                                .init();
                        return true;
                    case R.id.navigation_forum:
                        mainViewPager.setCurrentItem(2, true);
                        ImmersionBar.with(MainActivity.this)
                                .statusBarDarkFont(false)
                                .statusBarColor(R.color.colorSearch)
                                .fitsSystemWindows(true)
                                .init();
                        return true;
                    case R.id.navigation_my_center:
                        mainViewPager.setCurrentItem(3, true);
                        ImmersionBar.with(MainActivity.this)
                                .statusBarDarkFont(false)
                                .statusBarColor(R.color.colorPrimaryDark)
                                .fitsSystemWindows(true)
                                .init();
                        return true;
                }
                // Unknown items return false, so the navigation view does not mark them as
                // selected.
                return false;
            }
        });
        // Every item shows its label.
        navigation.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);

        // Switches the stateful layout to its content view after a delay of 1, in whatever unit
        // ThreadUtils uses.
        ThreadUtils.timeLapseHandler(1, new ThreadUtils.OnNext() {
            @Override
            public void accept() {
                showContent(R.id.statefulLayout);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it never finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 后退退出
     */
    public void onBackExit() {
        // Example: a press at time t shows the toast and stores t; a second press at t+1500 ms
        // falls within 2000 and goes home; a second press at t+2500 ms shows the toast again and
        // resets the stored time.
        if ((System.currentTimeMillis() - mExitTime) > timeDifference) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            // 回到桌面而不是结束应用
            Intent home = new Intent(Intent.ACTION_MAIN);
            // Starting the launcher only moves this task to the background; the activity is not
            // finished, and nothing in onPause disposes the login timer.
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register in initData; desTime stops the polling timer, so
        // no more checks run against a destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        desTime();
        if (allFragment != null && allFragment.size() > 0) {
            allFragment.clear();
        }
    }

    /**
     * 没有请求自动升级的检测方法
     */
    public void initVersion() {
        // The custom dialog layout is assigned before checkUpgrade so the upgrade prompt uses it;
        // any exception is swallowed.
        ThreadUtils.timeLapse(1, new Consumer() {
            @Override
            public void accept(Object value) {
                try {
                    Beta.upgradeDialogLayoutId = R.layout.activity_upgrade;
                    Beta.checkUpgrade(false, false);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 后台自动登陆
     */
    public void autoLogin() {
        String userToken = SharedPreferencesHelper.getPrefString("userToken", null);
        String userPhone = SharedPreferencesHelper.getPrefString("userPhone", null);
        // Without both stored values non-empty nothing happens at all: no request, no state change
        // and no event.
        if (userPhone != null && userToken != null && !userPhone.isEmpty() && !userToken.isEmpty()) {
            // TreeMap keeps the keys sorted, so getMd5Token sees a fixed key order; token is put
            // last, so it is not part of its own input.
            Map<String, String> params = new TreeMap<>();
            params.put("uname", userPhone);
            params.put("pwd", userToken);
            // The push registration ID is sent as sign; onChangeState later compares the server's
            // stored sign against this same ID.
            params.put("sign", JPushInterface.getRegistrationID(getApplicationContext()));
            params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
            HyrcHttpUtil.httpPost(HttpApi.GETUSERLOGIN, params, new CallBackUtil<LoginBean>() {
                @Override
                public LoginBean onParseResponse(Call call, Response response) {
                    String json = null;
                    try {
                        json = response.body().string();
                        Gson gson = new Gson();
                        return gson.fromJson(json, LoginBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    // Network failure signs the user out: two toasts, userId reset to -1, default
                    // preferences cleared, and MessageBean(0) so the fragments refresh.
                    showToast(e.getMessage());
                    showToast("自动登录失败，请重新登录");
                    userId = -1;
                    SharedPreferencesHelper.setPrefInt("userId", -1);
                    SharedPreferencesHelper.clearPreference(PreferenceManager.getDefaultSharedPreferences(HyrcBaseApplication.getInstance()));
                    EventBus.getDefault().post(new MessageBean(0));
                }

                @Override
                public void onResponse(LoginBean response) {
                    try {
                        // Success needs code 1 and non-null data; a null user name is stored as an
                        // empty string.
                        if (response != null && response.getCode() == 1 && response.getData() != null) {
                            SharedPreferencesHelper.setPrefInt("userId", response.getData().getID());
                            SharedPreferencesHelper.setPrefString("userName", response.getData().getUNAME() == null || response.getData().getUNAME().isEmpty() ? "" : response.getData().getUNAME());
                            userId = response.getData().getID();
                            CrashReport.setUserId(userPhone);
                            // Started only after a successful login, so the poll always has a
                            // valid userId at its first tick.
                            startTime();
                        } else {
                            showToast("自动登录失败，请重新登录");
                            userId = -1;
                            SharedPreferencesHelper.setPrefInt("userId", -1);
                            SharedPreferencesHelper.clearPreference(PreferenceManager.getDefaultSharedPreferences(HyrcBaseApplication.getInstance()));
                            EventBus.getDefault().post(new MessageBean(0));
                        }
                    } catch (Exception e) {
                        // An exception here leaves the login state unchanged and is only printed.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 有请求的自动检测版本方法
     */
    public void onCheckVersion() {
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Beta.checkUpgrade(false, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    //每60秒检查一次登录状态
    private void startTime() {
        // Disposes any earlier timer first, so repeated successful logins never stack several
        // polls.
        if (subscription != null) {
            desTime();
        }
        // Initial delay 0 runs the first check at once, then one every 60 seconds on the main
        // thread; exceptions are caught so a failing check does not end the timer.
        subscription = Observable.interval(0, 60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())//表示在子线程中进行耗时操作
                .observeOn(AndroidSchedulers.mainThread())//表示定时器在主线程工作
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        try {
                            onChangeState();
                        } catch (Exception e) {

                        }
                    }
                });
    }

    private void desTime() {
        if (subscription != null) {
            subscription.dispose();
        }
        // Null marks that no timer is running, and startTime checks for that.
        subscription = null;
    }


    private void onChangeState() {
        // The timer keeps ticking after a sign-out, but this early return makes those ticks do
        // nothing.
        if (userId == -1) {
            return;
        }
        Map<String, String> map = new TreeMap<>();
        // The token is computed over a map that holds only perid, the user ID as a string.
        map.put("perid", "" + userId);
        map.put("token", UriMd5Utils.getInstance().getMd5Token(map));
        HyrcHttpUtil.httpPost(HttpApi.GETLOGINSTA, map, new CallBackUtil<SignBean>() {
            @Override
            public SignBean onParseResponse(Call call, Response response) {
                String json = null;
                try {
                    json = response.body().string();
                    Gson gson = new Gson();
                    return gson.fromJson(json, SignBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                    return null;
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                CrashReport.postCatchedException(e);
            }

            @Override
            public void onResponse(SignBean response) {
                // Null, unparsable or non-1 responses are ignored and leave the user signed in;
                // only a returned SIGN that differs from this device's ID, including a null SIGN,
                // triggers a sign-out and the login screen.
                if (response != null && response.getCode() == 1 && response.getData() != null) {
                    String nowSign = response.getData().getSIGN();
                    String sign = JPushInterface.getRegistrationID(getApplicationContext());
                    if (!sign.equals(nowSign)) {
                        showToast("账户登录异常，请重新登录");
                        userId = -1;
                        SharedPreferencesHelper.setPrefInt("userId", -1);
                        SharedPreferencesHelper.clearPreference(PreferenceManager.getDefaultSharedPreferences(HyrcBaseApplication.getInstance()));
                        EventBus.getDefault().post(new MessageBean(0));
                        goToLoginActivity();
                    }
                }
            }
        });
    }
}

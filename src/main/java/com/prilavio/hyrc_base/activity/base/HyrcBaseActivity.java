/*
 * Base activity that sets the layout from loadView, binds views, records itself in a static list
 * of live activities, builds a loading dialog and registers a close receiver, and only then calls
 * initView and initData in that order. onDestroy undoes the receiver, the list entry and a visible
 * dialog. Helpers open activities by class or name, fill the shared title bar, switch a
 * StatefulLayout between states and hide the keyboard. Subclasses supply the layout id and the two
 * init steps.
 */
package com.prilavio.hyrc_base.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.prilavio.hyrc_base.R;
import com.prilavio.hyrc_base.view.FontIconView;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：setContentView(loadView()) 并绑定 ButterKnife 后依次调用 initView()、initData()。
 * 收到 BId 广播且 close=1 时关闭页面。
 */
public abstract class HyrcBaseActivity extends AppCompatActivity {

    /**
     * 当前登录用户的id，-1 为未登录
     */
    public static int userId = -1;

    /**
     * 关闭所有页面的广播 action（附带 close=1）
     */
    public static final String BId = "com.prilavio.hyrc_base.action.CLOSE_ALL";

    /**
     * 加载中对话框
     */
    public Dialog loadBaseDialog;

    /**
     * 已创建、尚未销毁的页面
     */
    private static final List<Activity> openActivities = new ArrayList<>();

    /**
     * Each instance registers its own receiver, so one close broadcast reaches every live activity
     * that extends this class.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so an intent with this action but without close=1 leaves
            // the page open.
            if (intent.getIntExtra("close", 0) == 1) {
                finish();
            }
        }
    };

    protected abstract int loadView();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, because binding looks up ids in the
        // content that was just set; otherwise required views are not found.
        setContentView(loadView());
        ButterKnife.bind(this);
        // This list is static and shared by all subclasses; each activity is added here and
        // removed in onDestroy.
        openActivities.add(this);

        // The dialog is built for each activity but not shown here; subclasses call show() and
        // dismiss() on it themselves.
        loadBaseDialog = new Dialog(this);
        loadBaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadBaseDialog.setContentView(R.layout.dialog_base_loading);
        loadBaseDialog.setCanceledOnTouchOutside(false);

        // Android 13+ requires the exported flag; the exit broadcast comes only from this app.
        IntentFilter filter = new IntentFilter(BId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }

        // initView runs after binding and registration and before initData, so initData may rely
        // on the views initView has prepared.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate; the activity is also taken out of the
        // shared list here.
        unregisterReceiver(closeReceiver);
        openActivities.remove(this);
        // The dialog is dismissed only while it is showing, so a page closed during a request
        // doesn't leave its dialog attached to a destroyed window.
        if (loadBaseDialog.isShowing()) {
            loadBaseDialog.dismiss();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 本应用中是否有打开着（未关闭）的主页面 MainActivity
     */
    public boolean isExistMainActivity() {
        // The name is built from the package name: for package a.b it is
        // a.b.activity.main.MainActivity, so a MainActivity in any other package never matches.
        String mainName = getPackageName() + ".activity.main.MainActivity";
        for (Activity activity : openActivities) {
            // An activity that has called finish() but is not yet destroyed is still in the list;
            // the isFinishing check makes it count as absent.
            if (activity.getApplication() == getApplication() && !activity.isFinishing()
                    && activity.getClass().getName().equals(mainName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开登录页；登录页已在栈中时回到它并关闭其上的页面
     */
    public void goToLoginActivity() {
        Intent intent = new Intent();
        // The login page is named as a string in this app's package, so no import of that class is
        // needed here.
        intent.setClassName(getPackageName(), "com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity");
        // With SINGLE_TOP added to CLEAR_TOP, a login page already in the task receives
        // onNewIntent instead of being created again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 设置标题栏（include_title_bar）：back 为 true 时显示返回图标，点击关闭页面
     */
    public void setTitle(boolean back, String title) {
        // The layout must include iv_leftIcon and tv_title; if they are missing, findViewById
        // returns null and setText throws.
        FontIconView ivLeftIcon = findViewById(R.id.iv_leftIcon);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        if (back) {
            ivLeftIcon.setVisibility(View.VISIBLE);
            ivLeftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            // INVISIBLE keeps the icon's space in the bar, unlike GONE.
            ivLeftIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置标题栏，并在右侧显示图标文字 iconText，点击执行 listener
     */
    public void setTitle(boolean back, String title, String iconText, View.OnClickListener listener) {
        setTitle(back, title);
        FontIconView tvRightIcon = findViewById(R.id.tv_rightIcon);
        tvRightIcon.setText(iconText);
        tvRightIcon.setVisibility(View.VISIBLE);
        tvRightIcon.setOnClickListener(listener);
    }

    /**
     * The id must name a StatefulLayout: another view type throws ClassCastException, and a
     * missing id throws NullPointerException.
     */
    public void showLoading(int statefulLayoutId) {
        ((StatefulLayout) findViewById(statefulLayoutId)).showLoading();
    }

    public void showContent(int statefulLayoutId) {
        ((StatefulLayout) findViewById(statefulLayoutId)).showContent();
    }

    public void showEmpty(int statefulLayoutId) {
        ((StatefulLayout) findViewById(statefulLayoutId)).showEmpty();
    }

    public void showError(int statefulLayoutId, View.OnClickListener listener) {
        ((StatefulLayout) findViewById(statefulLayoutId)).showError(listener);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token, so any view attached to this window works; flag
        // 0 sets no extra conditions for hiding.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

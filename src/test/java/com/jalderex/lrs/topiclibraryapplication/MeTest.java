package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.idleFor;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.started;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.hyrcloginmodule.activity.updatePwd.UpdatePwdActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.about.AboutActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.MyCenterFragment;
import com.jalderex.lrs.topiclibraryapplication.activity.notice.NoticeDelActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.notice.NoticeListActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.order.OrderListActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.userInfo.UserInfoActivity;
import com.jalderex.lrs.topiclibraryapplication.view.webView.ProgressWebView;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Jobs 19-21: the me tab (MyCenterFragment) and its rows, renaming (UserInfoActivity), about. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Before
    public void setUp() {
        TestSupport.server().reset();
    }

    @Test
    public void meTabShowsUserThenLogOutAsksAndClearsIt() {
        TestSupport.login();
        View me = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> "演示用户".equals(text(me, R.id.tvUsName)));
        assertEquals(TestSupport.DEMO_PHONE, text(me, R.id.tvPhone));

        me.findViewById(R.id.llOutLogin).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(ask.getWindow().getDecorView()).contains("是否要退出登录?"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(-1, HyrcBaseActivity.userId);
        assertNull(SharedPreferencesHelper.getPrefString("userPhone", null));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(() -> "立即登录".equals(text(me, R.id.tvUsName)));
        assertEquals("快刷题", text(me, R.id.tvPhone));
    }

    @Test
    public void loggedOutHeaderAndLogOutSendToLogin() {
        View me = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        idleFor(1100);
        assertEquals("立即登录", text(me, R.id.tvUsName));
        me.findViewById(R.id.rlOne).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        me.findViewById(R.id.llOutLogin).performClick();
        assertNull(ShadowDialog.getLatestDialog()); // nothing to ask
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rowsOpenAgreementsPasswordListsAndCall() throws Exception {
        TestSupport.login();
        View me = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        openAgreement(me, R.id.llUser, "用户协议", "UserAgreement.html");
        openAgreement(me, R.id.llApp, "隐私政策", "AppAgreement.html");
        me.findViewById(R.id.llUpPwd).performClick();
        assertEquals(UpdatePwdActivity.class.getName(), nextStarted().getComponent().getClassName());
        me.findViewById(R.id.llNode).performClick();
        assertEquals(NoticeListActivity.class.getName(), nextStarted().getComponent().getClassName());
        me.findViewById(R.id.llOrder).performClick();
        assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
        me.findViewById(R.id.llService).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-00000000", call.getDataString());
    }

    @Test
    public void exitAsksThenClosesEveryScreen() {
        TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View me = meTab(main);
        me.findViewById(R.id.rlOne).performClick();
        UserInfoActivity info = started(UserInfoActivity.class);
        me.findViewById(R.id.llAbout).performClick();
        AboutActivity about = started(AboutActivity.class);

        me.findViewById(R.id.llExit).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(ask.getWindow().getDecorView()).contains("是否要退出程序?"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertFalse(main.isFinishing() || info.isFinishing() || about.isFinishing());
        me.findViewById(R.id.llExit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(main.isFinishing());
        assertTrue(info.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void renameChangesNameOnServerAndInHeader() throws Exception {
        TestSupport.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View me = meTab(main.get());
        waitFor(() -> "演示用户".equals(text(me, R.id.tvUsName)));
        me.findViewById(R.id.rlOne).performClick();
        main.pause().stop();
        UserInfoActivity info = started(UserInfoActivity.class);
        assertEquals(TestSupport.DEMO_PHONE, text(info.findViewById(android.R.id.content), R.id.tvPhone));

        info.findViewById(R.id.llTwo).performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) ((ViewGroup) shadowOf(ask).getView()).getChildAt(0);
        assertEquals("演示用户", name.getText().toString());
        name.setText("刷题达人");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("刷题达人", text(info.findViewById(android.R.id.content), R.id.tvTitle));
        JSONObject user = call(HttpApi.GETUSERLOGIN, "uname", TestSupport.DEMO_PHONE,
                "pwd", UriMd5Utils.getInstance().getMD5_16(TestSupport.DEMO_PASSWORD),
                "sign", JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()));
        assertEquals("刷题达人", user.getJSONObject("data").getString("UNAME"));

        info.finish();
        main.restart().resume();
        waitFor(() -> "刷题达人".equals(text(me, R.id.tvUsName)));
    }

    @Test
    public void aboutShowsVersionName() {
        View me = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        me.findViewById(R.id.llAbout).performClick();
        AboutActivity about = started(AboutActivity.class);
        assertEquals("Version 1.0.0", text(about.findViewById(android.R.id.content), R.id.tvVersion));
    }

    /** An agreement row: its notice:// link opens NoticeDelActivity, which loads the served page. */
    private static void openAgreement(View me, int row, String title, String page) throws Exception {
        me.findViewById(row).performClick();
        Intent link = nextStarted();
        assertEquals("notice", link.getScheme());
        assertEquals(NoticeDelActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        NoticeDelActivity del = Robolectric.buildActivity(NoticeDelActivity.class, link).setup().get();
        assertEquals(title, text(del.findViewById(android.R.id.content), R.id.tv_title));
        ProgressWebView web = del.findViewById(R.id.prWebview);
        String url = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        assertEquals(HttpApi.HTTP_HEAD + "/kuaishuati/" + page, url);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(response.body().string().contains("<h3>" + title + "</h3>"));
        }
    }

    /** Selects the me tab; the screens started so far are dropped. */
    private static View meTab(MainActivity main) {
        while (nextStarted() != null) {
        }
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_my_center);
        idleFor(10);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyCenterFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static JSONObject call(String url, String... keyValues) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}

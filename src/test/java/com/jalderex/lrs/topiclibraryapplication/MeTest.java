/*
 * Drives the me tab of MainActivity under Robolectric against the test server. It checks what the
 * header shows logged in and logged out, where each row leads, and how renaming and exit reach
 * other screens. Each test starts from TestSupport.fresh(), and four of the five log in first.
 * meTab selects the tab only after draining the queue of started activities, so nextStarted
 * returns just the intents fired by the clicks that follow. Asynchronous server replies are
 * awaited with waitFor, and posted work is run with idleFor.
 */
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.hyrcloginmodule.activity.updatePwd.UpdatePwdActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.about.AboutActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.MyCenterFragment;
import com.jalderex.lrs.topiclibraryapplication.activity.notice.NoticeDelActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.userInfo.UserInfoActivity;
import com.jalderex.lrs.topiclibraryapplication.view.webView.ProgressWebView;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;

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


/** The me tab (MyCenterFragment) and its rows, renaming (UserInfoActivity), about. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Before
    public void setUp() {
        // Runs before every test so each begins from the same TestSupport state; a test that needs
        // a user calls login() itself.
        TestSupport.fresh();
    }

    @Test
    public void meTabShowsUserThenLogOutAsksClearsItAndSendsToLogin() {
        // Logging in is what makes the header show the server's user name and phone instead of the
        // logged-out texts checked later.
        TestSupport.login();
        View me = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The name arrives asynchronously after the tab is shown, so the header is polled until it
        // holds the name before the phone is read.
        waitFor(() -> "演示用户".equals(text(me, R.id.tvUsName)));
        assertEquals(TestSupport.DEMO_PHONE, text(me, R.id.tvPhone));

        me.findViewById(R.id.llOutLogin).performClick();
        // The confirmation is taken as the latest dialog and kept, so that later the test can
        // prove no second dialog was opened.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(ask.getWindow().getDecorView()).contains("是否要退出登录?"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming clears the session: userId becomes -1, the stored phone is removed and login
        // is started; idleFor lets that posted work run before the checks.
        idleFor(10);
        assertEquals(-1, HyrcBaseActivity.userId);
        assertNull(SharedPreferencesHelper.getPrefString("userPhone", null));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The header falls back to the logged-out texts, again asynchronously, hence another wait.
        waitFor(() -> "立即登录".equals(text(me, R.id.tvUsName)));
        assertEquals("快刷题", text(me, R.id.tvPhone));

        // logged out, the header and the log-out row go straight to login
        me.findViewById(R.id.rlOne).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        me.findViewById(R.id.llOutLogin).performClick();
        // The latest dialog is still the earlier confirmation, which shows that when logged out
        // the log-out row starts login without asking.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rowsOpenAgreementsPasswordAndCall() {
        TestSupport.login();
        View me = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Each agreement row is checked by following its link into NoticeDelActivity and comparing
        // the title and the loaded page.
        openAgreement(me, R.id.llUser, "用户协议", "UserAgreement.html");
        openAgreement(me, R.id.llApp, "隐私政策", "AppAgreement.html");
        me.findViewById(R.id.llUpPwd).performClick();
        assertEquals(UpdatePwdActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The service row starts ACTION_CALL directly with a tel: URI rather than just opening a
        // dialer.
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
        // UserInfoActivity and AboutActivity are built first so that exit can be seen to finish
        // screens besides MainActivity.
        me.findViewById(R.id.rlOne).performClick();
        UserInfoActivity info = started(UserInfoActivity.class);
        me.findViewById(R.id.llAbout).performClick();
        AboutActivity about = started(AboutActivity.class);

        me.findViewById(R.id.llExit).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(ask.getWindow().getDecorView()).contains("是否要退出程序?"));
        // Showing the dialog alone finishes nothing.
        assertFalse(main.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor(100) gives the exit path time to reach every open screen; all three are then
        // finishing.
        idleFor(100);
        assertTrue(main.isFinishing());
        assertTrue(info.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void renameChangesNameOnServerAndInHeader() {
        TestSupport.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View me = meTab(main.get());
        waitFor(() -> "演示用户".equals(text(me, R.id.tvUsName)));
        me.findViewById(R.id.rlOne).performClick();
        // MainActivity is paused and stopped as it would be behind UserInfoActivity, so the later
        // restart and resume run the path that reloads the user.
        main.pause().stop();
        UserInfoActivity info = started(UserInfoActivity.class);
        assertEquals(TestSupport.DEMO_PHONE, text(info.findViewById(android.R.id.content), R.id.tvPhone));

        info.findViewById(R.id.llTwo).performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The name dialog is a platform AlertDialog whose custom view holds the EditText as its
        // first child, prefilled with the current name.
        EditText name = (EditText) ((ViewGroup) shadowOf(ask).getView()).getChildAt(0);
        assertEquals("演示用户", name.getText().toString());
        name.setText("刷题达人");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success toast shows the server accepted the new name; only then is the title of
        // UserInfoActivity compared.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("刷题达人", text(info.findViewById(android.R.id.content), R.id.tvTitle));
        info.finish();
        main.restart().resume(); // autoLogin stores the name the server now answers with
        // The header changes only after the resume has reloaded the user, so this wait shows that
        // the server kept the new name.
        waitFor(() -> "刷题达人".equals(text(me, R.id.tvUsName)));
    }

    @Test
    public void aboutShowsVersionName() {
        // No login here: the about row opens AboutActivity for a logged-out user too.
        View me = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        me.findViewById(R.id.llAbout).performClick();
        AboutActivity about = started(AboutActivity.class);
        assertEquals("Version 1.0.0", text(about.findViewById(android.R.id.content), R.id.tvVersion));
    }

    /** An agreement row's notice:// link opens NoticeDelActivity, which loads the served page. */
    private static void openAgreement(View me, int row, String title, String page) {
        me.findViewById(row).performClick();
        Intent link = nextStarted();
        assertEquals("notice", link.getScheme());
        assertEquals(NoticeDelActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        // The same intent builds the activity, so its title and page come from the link itself.
        NoticeDelActivity del = Robolectric.buildActivity(NoticeDelActivity.class, link).setup().get();
        assertEquals(title, text(del.findViewById(android.R.id.content), R.id.tv_title));
        ProgressWebView web = del.findViewById(R.id.prWebview);
        String url = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        // For example, the user row must load HttpApi.HTTP_HEAD +
        // "/kuaishuati/UserAgreement.html".
        assertEquals(HttpApi.HTTP_HEAD + "/kuaishuati/" + page, url);
    }

    /** Selects the me tab; the screens started so far are dropped. */
    private static View meTab(MainActivity main) {
        // Each call removes one queued intent, and the loop stops at the first null; the condition
        // does all the work, so the body is empty.
        while (nextStarted() != null) {
        }
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_my_center);
        // Selecting the item creates MyCenterFragment; idleFor(10) lets the fragment transaction
        // run before the fragments are searched.
        idleFor(10);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyCenterFragment) {
                return fragment.getView();
            }
        }
        // Fails the test if selecting the tab never produced the fragment.
        throw new AssertionError("no me tab");
    }

    private static Intent nextStarted() {
        // Each call consumes one queued intent, so successive calls return launches in the order
        // they were started, then null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root; a missing view makes getText throw
        // NullPointerException, which fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

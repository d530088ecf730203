/*
 * Robolectric tests of the login module and MainActivity's login-state handling against the test
 * server. setUp resets RxJava's plugins and TestSupport state, then routes the computation
 * scheduler to a TestScheduler and counts each request for it. That way MainActivity's 60 s login
 * check only moves when a test advances the clock. Tests type into fields and click, then check
 * toasts, started activities, the me tab's name and the static HyrcBaseActivity.userId, which is
 * -1 when logged out. post() calls the server directly, acting as another device. tearDown resets
 * both again so the scheduler hook doesn't reach other test classes.
 */
package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.DEMO_PASSWORD;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.DEMO_PHONE;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.idleFor;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.started;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.type;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalderex.lrs.hyrcloginmodule.activity.findPwd.FindPwdActivity;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.hyrcloginmodule.activity.register.InformationActivity;
import com.jalderex.lrs.hyrcloginmodule.activity.register.RegisterActivity;
import com.jalderex.lrs.hyrcloginmodule.activity.updatePwd.UpdatePwdActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The login module: log in, register, find and change the password, stay logged in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A number not yet registered; its last four digits, 5678, end the default nickname.
     */
    private static final String NEW_PHONE = "13912345678";
    /**
     * Used as the new password and, on the demo account, as a wrong one.
     */
    private static final String NEW_PASSWORD = "654321";
    /**
     * The toast a refused login shows.
     */
    private static final String REFUSED = "用户名或密码错误";

    /** MainActivity's 60 s login check (Observable.interval, computation scheduler) runs on this clock. */
    private final TestScheduler clock = new TestScheduler();
    /** How many times a check was started (autoLogin starts one after each accepted login). */
    private final AtomicInteger checksStarted = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Clears any hook left behind before installing this test's handler.
        RxJavaPlugins.reset();
        TestSupport.fresh();
        // The handler runs each time RxJava asks for the computation scheduler, counting the call
        // and returning the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> {
            checksStarted.incrementAndGet();
            return clock;
        });
    }

    @After
    public void tearDown() throws Exception {
        // Removes the virtual clock so later tests get real schedulers.
        RxJavaPlugins.reset();
        TestSupport.fresh();
    }

    @Test
    public void logInLandsOnMainWithTheUsersName() {
        TestSupport.login();
        MainActivity main = started(MainActivity.class);
        // The me tab shows the demo account's name once logged in.
        assertEquals("演示用户", meTabName(main));
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the phone is asked for first. With only the phone typed, the
        // password is.
        login.findViewById(R.id.tvSubLogin).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.cetPhone, DEMO_PHONE);
        login.findViewById(R.id.tvSubLogin).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertRefused(login, DEMO_PHONE, NEW_PASSWORD);
        // A refused login starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void registerANewNumberThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        RegisterActivity register = started(RegisterActivity.class);
        type(register, R.id.cetPhone, NEW_PHONE);
        // The code is the one the server kept for this phone after the send tap.
        type(register, R.id.cetCode, sendCode(register, NEW_PHONE));
        type(register, R.id.petPassword, NEW_PASSWORD);
        type(register, R.id.petPasswordAgain, NEW_PASSWORD);
        register.findViewById(R.id.tvSubRegister).performClick();
        InformationActivity information = started(InformationActivity.class);
        // The default nickname is "用户_", then groups of four, two and two digits, then the phone's
        // last four.
        assertTrue(text(information, R.id.cetNName).matches("用户_\\d{4}_\\d{2}_\\d{2}_5678"));
        type(information, R.id.cetNName, "新同学");
        information.findViewById(R.id.tvSubLogin).performClick();
        // peek leaves the intent queued, so started() can still consume it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        logIn(started(LoginActivity.class), NEW_PHONE, NEW_PASSWORD);
        assertEquals("新同学", meTabName(started(MainActivity.class)));
    }

    @Test
    public void registerRefusesATakenNumberAWrongCodeMismatchedPasswordsAndNoNickname() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.cetPhone, DEMO_PHONE);
        // A taken number is reported at once, and the send-code button is disabled.
        toast("手机号码已注册");
        assertFalse(register.findViewById(R.id.cdSendCode).isEnabled());
        // Shortening to 10 digits and retyping all 11 makes the check run again, now for a free
        // number.
        type(register, R.id.cetPhone, NEW_PHONE.substring(0, 10));
        type(register, R.id.cetPhone, NEW_PHONE);
        assertTrue(register.findViewById(R.id.cdSendCode).isEnabled());
        String code = sendCode(register, NEW_PHONE);
        // A wrong code, then mismatched passwords, are each refused with their own toast, and
        // nothing is started.
        type(register, R.id.cetCode, "000000");
        type(register, R.id.petPassword, NEW_PASSWORD);
        type(register, R.id.petPasswordAgain, NEW_PASSWORD);
        register.findViewById(R.id.tvSubRegister).performClick();
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
        type(register, R.id.cetCode, code);
        type(register, R.id.petPasswordAgain, NEW_PASSWORD + "0");
        register.findViewById(R.id.tvSubRegister).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(register, R.id.petPasswordAgain, NEW_PASSWORD);
        register.findViewById(R.id.tvSubRegister).performClick();
        InformationActivity information = started(InformationActivity.class);
        // An emptied nickname is refused.
        type(information, R.id.cetNName, "");
        information.findViewById(R.id.tvSubLogin).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findPasswordWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvFindPwd).performClick();
        FindPwdActivity find = started(FindPwdActivity.class);
        type(find, R.id.cetPhone, DEMO_PHONE);
        type(find, R.id.cetCode, sendCode(find, DEMO_PHONE));
        type(find, R.id.petPassword, NEW_PASSWORD);
        type(find, R.id.petPasswordAgain, NEW_PASSWORD);
        find.findViewById(R.id.tvSubRegister).performClick();
        toast("修改成功");
        // Gives the screen time to finish after its success toast.
        idleFor(1000);
        assertTrue(find.isFinishing());
        // The old password is now refused and only the new one logs in.
        assertRefused(login, DEMO_PHONE, DEMO_PASSWORD);
        logIn(login, DEMO_PHONE, NEW_PASSWORD);
    }

    @Test
    public void changePasswordLogsOutThenOnlyTheNewOneLogsIn() {
        TestSupport.login();
        MainActivity main = started(MainActivity.class);
        // Called to switch to the me tab, where llUpPwd lives; the name is ignored.
        meTabName(main);
        main.findViewById(R.id.llUpPwd).performClick();
        UpdatePwdActivity update = started(UpdatePwdActivity.class);
        type(update, R.id.petNowPassword, DEMO_PASSWORD);
        type(update, R.id.petPassword, NEW_PASSWORD);
        type(update, R.id.petPasswordAgain, NEW_PASSWORD);
        update.findViewById(R.id.tvUpdate).performClick();
        toast("修改成功");
        idleFor(1000);
        // A password change logs the user out, and the login screen follows.
        assertEquals(-1, HyrcBaseActivity.userId);
        assertTrue(update.isFinishing());
        LoginActivity login = started(LoginActivity.class);
        assertRefused(login, DEMO_PHONE, DEMO_PASSWORD);
        logIn(login, DEMO_PHONE, NEW_PASSWORD);
    }

    @Test
    public void passwordScreensRefuseAnUnknownNumberAWrongOldPasswordAndMismatchedPasswords() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(find, R.id.cetPhone, NEW_PHONE);
        toast("手机号码未注册");
        assertFalse(find.findViewById(R.id.cdSendCode).isEnabled());

        // Opened while logged out, the screen toasts, finishes and starts login.
        UpdatePwdActivity loggedOut = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(loggedOut.isFinishing());
        started(LoginActivity.class);

        TestSupport.login();
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        type(update, R.id.petNowPassword, NEW_PASSWORD);
        type(update, R.id.petPassword, NEW_PASSWORD);
        type(update, R.id.petPasswordAgain, NEW_PASSWORD);
        update.findViewById(R.id.tvUpdate).performClick();
        // A wrong current password is rejected by the server.
        toast("原密码错误");
        type(update, R.id.petNowPassword, DEMO_PASSWORD);
        type(update, R.id.petPasswordAgain, NEW_PASSWORD + "0");
        update.findViewById(R.id.tvUpdate).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        idleFor(1000);
        assertFalse(update.isFinishing());
        // After both refusals the user is still logged in as id 1.
        assertEquals(1, HyrcBaseActivity.userId);
    }

    @Test
    public void staysLoggedInUntilTheAccountLogsInWithAnotherRegistrationId() throws Exception {
        TestSupport.login();
        MainActivity main = started(MainActivity.class);
        assertEquals("演示用户", meTabName(main));
        // autoLogin with the stored token is accepted and starts the login check
        waitFor(() -> checksStarted.get() > 0);
        // Runs only what is already due on the virtual clock, without moving it. The user stays
        // logged in.
        clock.triggerActions();
        settle(500);
        assertEquals(1, HyrcBaseActivity.userId);

        // Logs the same account in with another registration sign, as a second device would.
        Map<String, String> other = new TreeMap<>();
        other.put("uname", DEMO_PHONE);
        other.put("pwd", UriMd5Utils.getInstance().getMD5_16(DEMO_PASSWORD));
        other.put("sign", "another-device");
        post(HttpApi.GETUSERLOGIN, other);
        settle(500);
        // Nothing happens until the next check runs.
        assertEquals(1, HyrcBaseActivity.userId);
        // Moving the virtual clock 60 s fires one check, which sees the other sign and logs out.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        waitFor(() -> HyrcBaseActivity.userId == -1);
        assertEquals("账户登录异常，请重新登录", ShadowToast.getTextOfLatestToast());
        started(LoginActivity.class);
        // The me tab falls back to the login prompt.
        assertEquals("立即登录", meTabName(main));
    }

    /** A MainActivity that is gone (rotated, closed) leaves the bus and checks the login no more. */
    @Test
    public void destroyedMainNeitherListensNorChecksTheLogin() throws Exception {
        TestSupport.login();
        // The controller is kept so the activity can be paused, stopped and destroyed later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> checksStarted.get() > 0);
        clock.triggerActions();
        settle(1500); // the banks tab builds its pages 1 s after it starts
        main.pause().stop().destroy();
        // A destroyed MainActivity is no longer registered on the default EventBus.
        assertFalse(EventBus.getDefault().isRegistered(main.get()));

        Map<String, String> other = new TreeMap<>();
        other.put("uname", DEMO_PHONE);
        other.put("pwd", UriMd5Utils.getInstance().getMD5_16(DEMO_PASSWORD));
        other.put("sign", "another-device");
        post(HttpApi.GETUSERLOGIN, other);
        // Even after another device's login and a 60 s tick, userId stays 1, so no check acted.
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        settle(500);
        assertEquals(1, HyrcBaseActivity.userId);
    }

    @Test
    public void autoLoginWithAPasswordChangedElsewhereLogsOut() throws Exception {
        TestSupport.login();
        Map<String, String> change = new TreeMap<>();
        change.put("uname", DEMO_PHONE);
        change.put("oldpwd", UriMd5Utils.getInstance().getMD5_16(DEMO_PASSWORD));
        change.put("newpwd", UriMd5Utils.getInstance().getMD5_16(NEW_PASSWORD));
        // The password changes on the server before MainActivity starts, so its stored token is
        // stale.
        post(HttpApi.UPPWD, change);
        MainActivity main = started(MainActivity.class);
        waitFor(() -> HyrcBaseActivity.userId == -1);
        assertEquals("自动登录失败，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("立即登录", meTabName(main));
        // A refused autoLogin never asks for the scheduler, so no check was started.
        assertEquals(0, checksStarted.get());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in through this login screen and waits until the user is logged in. */
    private static void logIn(LoginActivity login, String phone, String password) {
        // Polls until userId leaves -1. A refused login makes waitFor fail.
        type(login, R.id.cetPhone, phone);
        type(login, R.id.petPassword, password);
        login.findViewById(R.id.tvSubLogin).performClick();
        waitFor(() -> HyrcBaseActivity.userId != -1);
    }

    private static void assertRefused(LoginActivity login, String phone, String password) {
        // Clears toasts first, so an earlier refusal can't satisfy this check.
        ShadowToast.reset();
        type(login, R.id.cetPhone, phone);
        type(login, R.id.petPassword, password);
        login.findViewById(R.id.tvSubLogin).performClick();
        toast(REFUSED);
        assertEquals(-1, HyrcBaseActivity.userId);
    }

    /** Taps "send code" and returns the code the SMS gateway kept for the phone. */
    private static String sendCode(Activity screen, String phone) {
        screen.findViewById(R.id.cdSendCode).performClick();
        toast("验证码发送成功");
        // The server keeps the code per phone; null fails the test.
        String code = TestSupport.server().smsCode(phone);
        assertNotNull(code);
        return code;
    }

    /** Opens the me tab and returns the name its header shows once refreshed. */
    private static String meTabName(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_my_center);
        // Gives the header time to refresh before its name is read.
        idleFor(1000);
        return text(main, R.id.tvUsName);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        // If polling gives up, assertEquals reports the expected text next to the latest toast.
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper with real time for a while (answers that should change nothing). */
    private static void settle(long millis) {
        // Passes real time while waitFor keeps polling, so replies that should change nothing get
        // the chance to arrive.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A call made straight to the server (another device), token as the app makes it. */
    private static void post(String url, Map<String, String> params) throws Exception {
        // Adds the token into the caller's map. It is computed before being added, so it covers
        // only the other parameters.
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            // The server must answer with code 1, or the setup step fails the test.
            assertTrue(response.body().string().contains("\"code\":1"));
        }
    }
}

package com.jalderex.lrs.topiclibraryapplication;

import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartDebugTest {
    @Before public void setUp() { TestSupport.server().reset(); }
    @Test public void a() { Robolectric.buildActivity(MainActivity.class).setup(); TestSupport.idleFor(3000); }
    @Test public void b() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSupport.type(login, R.id.cetPhone, TestSupport.DEMO_PHONE);
        TestSupport.type(login, R.id.petPassword, TestSupport.DEMO_PASSWORD);
        login.findViewById(R.id.tvSubLogin).performClick();
        for (int i = 0; i < 40; i++) {
            TestSupport.idleFor(10);
            try { Thread.sleep(50); } catch (Exception e) {}
            System.out.println("DBG " + i + " userId=" + HyrcBaseActivity.userId + " toast=" + ShadowToast.getTextOfLatestToast() + " dialog=" + login.loadBaseDialog.isShowing());
        }
    }
}

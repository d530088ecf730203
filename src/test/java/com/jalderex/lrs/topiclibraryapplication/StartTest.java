/*
 * Robolectric tests of the app's start. One boots the launcher SplashActivity and follows each
 * screen it starts through TestSupport.started to MainActivity, advancing the main looper's clock
 * between steps. The other presses back twice on a bare MainActivity. Screens and timers from
 * earlier tests would otherwise linger in this JVM, so each test first restores the server seed
 * data, EventBus and RxJava schedulers.
 */
package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.idleFor;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.started;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.prilavio.hyrc_base.activity.splash.SplashActivity;
import com.prilavio.hyrc_base.activity.splash.countdown.CountDownActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start (logged in: BrowseTest) and back twice on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    /** The launcher reaches MainActivity through the countdown; logged out the banks tab is current. */
    @Test
    public void launcherReachesMainOnBanksTabWhenLoggedOut() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Advances the paused main looper past the splash delay so SplashActivity starts the
        // countdown screen; started fails if nothing was started.
        idleFor(1000);
        started(CountDownActivity.class);
        // Advances the looper clock past the countdown so it starts MainActivity; started fails if
        // it has not.
        idleFor(5000);
        MainActivity main = started(MainActivity.class);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
        assertEquals(R.id.navigation_serve, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        // Polls for up to 15 s instead of asserting once, since server answers reach the screen
        // from OkHttp's threads.
        waitFor(() -> shown(main.getWindow().getDecorView()).contains("免费题库 | 付费题库 | 小学数学基础练习"));
    }

    /** The first back only warns; a second one within 2 s goes to the home screen. */
    @Test
    public void backTwiceLeavesToHomeScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops intents queued while the screen was set up, so getNextStartedActivity below sees
        // only what the back presses start.
        shadowOf(main).clearNextStartedActivities();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        back(main);
        Intent home = shadowOf(main).getNextStartedActivity();
        // Leaving means an ACTION_MAIN intent with CATEGORY_HOME, while the activity itself is
        // kept and not finished.
        assertTrue(Intent.ACTION_MAIN.equals(home.getAction()) && home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    /**
     * Sends a full press, down then up, as the hardware key would, so back is handled whether
     * MainActivity reacts on key down or on key up.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}

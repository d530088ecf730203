package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.login;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.started;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.buyTopiclibray.BuyTopActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.HomeFragment;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.MainFragment;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.SearchTopFragment;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.PracticeActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTitleActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.disposables.Disposable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/** Jobs 7 (home), 8 (banks) and 10 (hot) on MainActivity's tabs; helpers for the Browse/Practice/Start tests. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTabsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        dropEarlierMainScreens();
    }

    /** Job 7: home shows the continue card (GETJD) and the practised / collected / bought lists. */
    @Test
    public void homeShowsContinueCardAndMyLists() {
        login();
        SharedPreferencesHelper.setPrefInt("topicId", 1); // left by AnswerActivity
        View home = tab(HomeFragment.class);
        waitFor(() -> shown(home).contains("小学数学基础练习 | 继续做题（4/24）") && list(home, "共24道") != null);
        assertEquals(1, list(home, "共24道").getAdapter().getItemCount());
        click(home, "收藏题库");
        waitFor(() -> list(home, "计算机基础知识") != null);
        click(home, "购买题库");
        waitFor(() -> list(home, "机动车驾驶人科目一理论题库") != null);
        home.findViewById(R.id.llGoOn).performClick();
        Intent answer = next(AnswerActivity.class);
        assertEquals("1 -1 -1", answer.getIntExtra("topId", 0) + " " + answer.getIntExtra("order", 0) + " " + answer.getIntExtra("type", 0));
    }

    /** Logged out home is a login prompt; logged in, the card follows the last bank each time home comes back. */
    @Test
    public void loginPromptThenCardReloadsWhenHomeReturns() {
        View home = tab(HomeFragment.class);
        main.findViewById(R.id.navigation_main).performClick();
        assertFalse(shown(home).contains("我的题库"));
        click(home, "立即登录");
        next(LoginActivity.class);
        login();
        waitFor(() -> list(home, "共24道") != null);
        assertFalse(shown(home).contains("立即登录") || shown(home).contains("继续做题"));
        SharedPreferencesHelper.setPrefInt("topicId", 1);
        main.findViewById(R.id.navigation_serve).performClick();
        main.findViewById(R.id.navigation_main).performClick();
        waitFor(() -> shown(home).contains("继续做题（4/24）"));
    }

    /** Job 8: a free bank is collected and uncollected from the list (its count and the server follow); practise; buy. */
    @Test
    public void banksTabCollectsPractisesAndBuys() throws Exception {
        login();
        View banks = tab(MainFragment.class);
        main.findViewById(R.id.navigation_serve).performClick();
        waitFor(() -> list(banks, "小学数学基础练习") != null && list(banks, "会计基础精选题库") != null);
        RecyclerView free = list(banks, "小学数学基础练习");
        assertEquals(20, free.getAdapter().getItemCount());
        assertTrue(shown(row(free, "小学数学")).contains("共24道"));
        assertTrue(shown(row(free, "小学数学")).matches(".*12人收藏.* \\| 收藏 \\|"));
        row(free, "小学数学").findViewById(R.id.llEvent).performClick();
        waitFor(() -> shown(row(free, "小学数学")).matches(".*13人收藏.* \\| 已收藏 \\|"));
        assertEquals(1, ask(HttpApi.TIINFO, "tkid", "1", "Perid", "1").getInt("issc"));
        row(free, "小学数学").findViewById(R.id.llEvent).performClick();
        waitFor(() -> shown(row(free, "小学数学")).matches(".*12人收藏.* \\| 收藏 \\|"));
        assertEquals(0, ask(HttpApi.TIINFO, "tkid", "1", "Perid", "1").getInt("issc"));
        row(free, "小学数学").findViewById(R.id.llAwItm).performClick();
        assertEquals(1, next(PracticeActivity.class).getIntExtra("topId", 0));

        click(banks, "付费题库");
        RecyclerView paid = list(banks, "会计基础精选题库");
        assertTrue(shown(row(paid, "会计")).contains("￥19.9 | 购买"));
        assertTrue(shown(row(paid, "机动车")).contains("已购买"));
        row(paid, "会计").findViewById(R.id.llAwItm).performClick();
        assertEquals(26, next(BuyTopActivity.class).getIntExtra("topId", 0));
    }

    /** Logged out, collect and buy go to login; the free list pages 20 + 5 and then load-more is off. */
    @Test
    public void loggedOutGoesToLoginAndListStopsOnLastPage() {
        View banks = tab(MainFragment.class);
        waitFor(() -> list(banks, "小学数学基础练习") != null && list(banks, "会计基础精选题库") != null);
        RecyclerView free = list(banks, "小学数学基础练习");
        row(free, "小学数学").findViewById(R.id.llEvent).performClick();
        next(LoginActivity.class);
        row(list(banks, "会计基础精选题库"), "会计").findViewById(R.id.llAwItm).performClick();
        started(BuyTopActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        SmartRefreshLayout refresh = (SmartRefreshLayout) free.getParent();
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> free.getAdapter().getItemCount() == 25);
        assertFalse(refresh.autoLoadMore());
    }

    /** Job 10: the hot tab ranks the banks by collections; its search bar needs a login, then opens the question search. */
    @Test
    public void hotTabRanksAndSearchBarOpensQuestionSearch() {
        View hot = tab(SearchTopFragment.class);
        main.findViewById(R.id.navigation_forum).performClick();
        waitFor(() -> list(hot, "会计基础精选题库") != null);
        RecyclerView ranks = list(hot, "会计基础精选题库");
        assertEquals(10, ranks.getAdapter().getItemCount());
        assertEquals("1 | 会计基础精选题库 | 热 |", shown(ranks.getChildAt(0)));
        assertEquals("2 | 机动车驾驶人科目一理论题库 |", shown(ranks.getChildAt(1)));
        assertEquals("3 | 小学数学基础练习 |", shown(ranks.getChildAt(2)));
        ranks.getChildAt(0).findViewById(R.id.llTitleItem).performClick();
        assertEquals(26, next(BuyTopActivity.class).getIntExtra("topId", 0));
        hot.findViewById(R.id.ll_toolbar_layout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        login();
        hot.findViewById(R.id.ll_toolbar_layout).performClick();
        assertEquals(0, next(SearchTitleActivity.class).getIntExtra("topId", -1));
    }

    private View tab(Class<? extends Fragment> type) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return page(main, type);
    }

    // ---- helpers shared by the Browse*, Practice* and Start tests

    /**
     * MainActivity never unregisters from EventBus nor stops its 60 s sign check, so the main screens
     * of earlier tests (another Application, another JPush id) would answer a login here with their
     * own autoLogin / sign check and log it out. Test isolation only: they are detached.
     */
    @SuppressWarnings("unchecked")
    static void dropEarlierMainScreens() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        Field timer = MainActivity.class.getDeclaredField("subscription");
        subscribers.setAccessible(true);
        timer.setAccessible(true);
        for (Object old : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (old instanceof MainActivity) {
                EventBus.getDefault().unregister(old);
                if (timer.get(old) != null) {
                    ((Disposable) timer.get(old)).dispose();
                }
            }
        }
    }

    static View page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The list on screen with a row showing the text, or null. */
    static RecyclerView list(View view, String text) {
        if (view instanceof RecyclerView && row((RecyclerView) view, text) != null) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the visible text view that shows exactly this text. */
    static void click(View view, String text) {
        View found = find(view, text);
        assertNotNull(text, found);
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next screen the app asked for, checked by class. */
    static Intent next(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Asks the server stand-in directly, to see (or set up) its state. */
    static JSONObject ask(String url, String... pairs) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        FormBody.Builder form = new FormBody.Builder();
        params.forEach(form::add);
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}

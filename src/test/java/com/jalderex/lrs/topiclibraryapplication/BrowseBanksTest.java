package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.started;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.buyTopiclibray.BuyTopActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.adapter.TopItemAdapter;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.PracticeActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

/** Job 8 (the banks tab: free and paid lists, collect, practise, buy) and its list paging. */
@RunWith(RobolectricTestRunner.class)
public class BrowseBanksTest {

    @Before
    public void setUp() {
        TestSupport.server().reset();
    }

    /** Job 8: a free bank is collected and uncollected from the list (count and server follow); tap practises; a paid one is bought. */
    @Test
    public void banksTabCollectsPractisesAndBuys() throws Exception {
        TestSupport.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_serve).performClick();
        View root = main.getWindow().getDecorView();
        waitFor(() -> list(root, "小学数学基础练习") != null && list(root, "会计基础精选题库") != null);
        RecyclerView free = list(root, "小学数学基础练习");
        assertEquals(20, free.getAdapter().getItemCount());
        assertTrue(shown(row(free, "小学数学基础练习")).contains("共24道 | 12人收藏 | 收藏"));

        row(free, "小学数学基础练习").findViewById(R.id.llEvent).performClick();
        waitFor(() -> shown(row(free, "小学数学基础练习")).contains("已收藏"));
        assertTrue(shown(row(free, "小学数学基础练习")).contains("13人收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ask(HttpApi.TIINFO, "tkid", "1", "Perid", "1").getInt("issc"));
        row(free, "小学数学基础练习").findViewById(R.id.llEvent).performClick();
        waitFor(() -> shown(row(free, "小学数学基础练习")).contains("12人收藏 | 收藏"));
        assertEquals(0, ask(HttpApi.TIINFO, "tkid", "1", "Perid", "1").getInt("issc"));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(free, "小学数学基础练习").findViewById(R.id.llAwItm).performClick();
        assertEquals(1, next(PracticeActivity.class).getIntExtra("topId", -1));

        clickText(root, "付费题库");
        RecyclerView paid = list(root, "会计基础精选题库");
        assertEquals(2, paid.getAdapter().getItemCount());
        assertTrue(shown(row(paid, "会计基础精选题库")).contains("￥19.9 | 购买"));
        assertTrue(shown(row(paid, "机动车驾驶人科目一理论题库")).contains("已购买"));
        row(paid, "会计基础精选题库").findViewById(R.id.llAwItm).performClick();
        assertEquals(26, next(BuyTopActivity.class).getIntExtra("topId", -1));
    }

    /** Logged out: collecting or buying sends to login; the free list pages 20 + 5 and then stops loading more. */
    @Test
    public void loggedOutGoesToLoginAndListStopsOnLastPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor(() -> list(root, "小学数学基础练习") != null && list(root, "会计基础精选题库") != null);
        RecyclerView free = list(root, "小学数学基础练习");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(free, "小学数学基础练习").findViewById(R.id.llEvent).performClick();
        next(LoginActivity.class);
        row(list(root, "会计基础精选题库"), "会计基础精选题库").findViewById(R.id.llAwItm).performClick();
        started(BuyTopActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);

        SmartRefreshLayout refresh = (SmartRefreshLayout) free.getParent();
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> free.getAdapter().getItemCount() == 25);
        assertEquals("口算专项练习 第22套", ((TopItemAdapter) free.getAdapter()).getData().get(24).getTKNAME());
        assertFalse(refresh.autoLoadMore());
    }

    // ---- small helpers shared by the Browse* and Practice* tests

    /** The list on screen whose rows show the text (null if none does). */
    static RecyclerView list(View view, String text) {
        if (view instanceof RecyclerView && row((RecyclerView) view, text) != null) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the text (null if none does). */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the visible text view showing exactly this text. */
    static void clickText(View view, String text) {
        View found = find(view, text);
        if (found == null) {
            throw new AssertionError("not shown: " + text);
        }
        found.performClick();
        TestSupport.idleFor(100);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next screen the app asked for (its intent), checked to be of this class. */
    static Intent next(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Asks the server stand-in directly (with the app's token), to see its state. */
    static JSONObject ask(String url, String... pairs) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        FormBody.Builder form = new FormBody.Builder();
        params.forEach(form::add);
        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}

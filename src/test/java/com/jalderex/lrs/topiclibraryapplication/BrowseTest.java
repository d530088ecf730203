/*
 * Robolectric tests of the browsing screens against the test server: home tab, banks tab, hot tab,
 * bank search and question search. Each test starts from TestSupport.fresh() and builds
 * MainActivity or a search activity. It drives the screen by clicking views found by their shown
 * text, and polls with waitFor until the expected rows appear. Results are checked through the
 * next started activity's intent, toasts, dialogs and direct server calls made with ask. The
 * fields are filled by open and find and read by banks and the assertions that follow, so those
 * must run first. The static helpers at the end search the view tree depth-first and are shared
 * with PracticeTest.
 */
package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.login;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.started;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerJsonActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.buyTopiclibray.BuyTopActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.fragment.MainFragment;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.PracticeActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTitleActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTopLibActivity;
import com.prilavio.hyrc_base.activity.base.BaseSearchActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.prilavio.hyrc_base.utils.sharedpreferences.SharedPreferencesHelper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/** Home, banks, bank search, hot and question search; helpers for PracticeTest. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Set by open(); banks() and the tab clicks read it, so it is null until open() runs.
     */
    private MainActivity main;
    /**
     * Set by each search test before find(String, int), which reads its views.
     */
    private BaseSearchActivity search;
    /**
     * The search screen's RecyclerView, set by find(String, int) or directly, and polled by the
     * waits.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        // Each test starts from fresh state, so login and preferences from one test don't carry
        // into the next.
        TestSupport.fresh();
    }

    /** Logged in, Main opens on home: the continue card (GETJD), the practised / collected / bought lists. */
    @Test
    public void homeShowsContinueCardAndMyLists() {
        login();
        // A stored topicId of 1 makes home show the continue card for bank 1.
        SharedPreferencesHelper.setPrefInt("topicId", 1); // left by AnswerActivity
        View home = open().findViewById(R.id.nsView);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
        // Waits for both the card text and the practised list, whose rows carry the "共24道" count.
        waitFor(() -> shown(home).contains("小学数学基础练习 | 继续做题（4/24）") && list(home, "共24道") != null);
        click(home, "收藏题库");
        waitFor(() -> list(home, "计算机基础知识") != null);
        click(home, "购买题库");
        waitFor(() -> list(home, "机动车驾驶人科目一理论题库") != null);
        // The card's tap opens the answer screen for the bank it shows.
        home.findViewById(R.id.llGoOn).performClick();
        assertEquals("1 -1 -1", PracticeTest.answer(next(AnswerActivity.class)));
    }

    /** Logged out, home is a login prompt; logged in, the card is reloaded each time home becomes current. */
    @Test
    public void homeLoginPromptThenCardReloadsWhenHomeReturns() {
        View home = open().findViewById(R.id.nsView);
        // Selecting the home item while logged out keeps the login prompt, so "我的题库" is absent.
        main.findViewById(R.id.navigation_main).performClick();
        assertFalse(shown(home).contains("我的题库"));
        click(home, "立即登录");
        next(LoginActivity.class);
        login();
        waitFor(() -> list(home, "共24道") != null);
        // Without a stored topicId, home shows neither the login prompt nor the continue card.
        assertFalse(shown(home).contains("立即登录") || shown(home).contains("继续做题"));
        SharedPreferencesHelper.setPrefInt("topicId", 1);
        // Switching away and back makes home current again, which reloads the card now that
        // topicId is set.
        main.findViewById(R.id.navigation_serve).performClick();
        main.findViewById(R.id.navigation_main).performClick();
        waitFor(() -> shown(home).contains("继续做题（4/24）"));
    }

    /** Free banks collected and uncollected from the list (count, server); tap practises; paid ones are bought, bought ones practised. */
    @Test
    public void banksTabCollectsPractisesAndBuys() throws Exception {
        login();
        open();
        main.findViewById(R.id.navigation_serve).performClick();
        View banks = banks();
        waitFor(() -> list(banks, "小学数学基础练习") != null && list(banks, "￥19.9") != null);
        RecyclerView free = list(banks, "小学数学基础练习");
        // The free list's first page holds 20 rows.
        assertEquals(20, free.getAdapter().getItemCount());
        // The row text joins title, count, collect count and the collect label with " | ". Here
        // bank 1 shows 12 collectors and is not yet collected.
        assertTrue(shown(row(free, "小学数学")).matches("小学数学基础练习 \\| 共24道 .*12人收藏.* \\| 收藏 \\|"));
        // A tap on llEvent toggles collecting: 12 becomes 13 and the label turns to collected. A
        // second tap undoes it.
        row(free, "小学数学").findViewById(R.id.llEvent).performClick();
        waitFor(() -> shown(row(free, "小学数学")).matches(".*13人收藏.*已收藏 \\|"));
        // ask reads the server's own issc flag for bank 1 and user 1, confirming the tap reached
        // the server.
        assertEquals(1, ask(HttpApi.TIINFO, "tkid", "1", "Perid", "1").getInt("issc"));
        row(free, "小学数学").findViewById(R.id.llEvent).performClick();
        waitFor(() -> shown(row(free, "小学数学")).matches(".*12人收藏.* \\| 收藏 \\|"));
        assertEquals(0, ask(HttpApi.TIINFO, "tkid", "1", "Perid", "1").getInt("issc"));
        // A free bank's row tap opens practice with its id, 1.
        row(free, "小学数学").findViewById(R.id.llAwItm).performClick();
        assertEquals(1, next(PracticeActivity.class).getIntExtra("topId", 0));
        click(banks, "付费题库");
        // The paid list is told apart by a price only it shows.
        RecyclerView paid = list(banks, "￥19.9");
        assertTrue(shown(row(paid, "会计")).matches(".*￥19.9.* \\| 购买 \\|"));
        assertTrue(shown(row(paid, "机动车")).contains("已购买"));
        row(paid, "会计").findViewById(R.id.llAwItm).performClick();
        // An unbought paid bank (26) opens the buy screen rather than practice.
        assertEquals(26, next(BuyTopActivity.class).getIntExtra("topId", 0));
        // the hot list knows the user: the bought bank opens for practice
        main.findViewById(R.id.navigation_forum).performClick();
        View hot = main.getWindow().getDecorView();
        waitFor(() -> list(hot, "1 | 会计") != null);
        // On the hot list, the already bought bank 27 opens practice.
        row(list(hot, "1 | 会计"), "机动车").findViewById(R.id.llTitleItem).performClick();
        assertEquals(27, next(PracticeActivity.class).getIntExtra("topId", 0));
    }

    /** Logged out, collect and buy lead to login; the free list pages 20 + 5, then load-more is off. */
    @Test
    public void banksLoggedOutGoToLoginAndListStopsOnLastPage() {
        open();
        View banks = banks();
        waitFor(() -> list(banks, "小学数学基础练习") != null && list(banks, "￥19.9") != null);
        RecyclerView free = list(banks, "小学数学基础练习");
        // Logged out, collecting sends the user to login instead of the server.
        row(free, "小学数学").findViewById(R.id.llEvent).performClick();
        next(LoginActivity.class);
        // The paid row starts BuyTopActivity. Building it with started() shows the login toast and
        // then opens LoginActivity.
        row(list(banks, "￥19.9"), "会计").findViewById(R.id.llAwItm).performClick();
        started(BuyTopActivity.class);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        // The refresh layout is the list's direct parent.
        SmartRefreshLayout refresh = (SmartRefreshLayout) free.getParent();
        // autoLoadMore() returns true only when it can start a load, so true here and false after
        // the last page. The free list ends at 20 + 5 = 25 rows.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> free.getAdapter().getItemCount() == 25);
        TestSupport.idleFor(1000); // the footer settles
        assertFalse(refresh.autoLoadMore());
    }

    /** The hot tab ranks the banks; its search bar wants a login, then opens the question search. */
    @Test
    public void hotTabRanksAndSearchBarOpensQuestionSearch() {
        View hot = open();
        main.findViewById(R.id.navigation_forum).performClick();
        waitFor(() -> list(hot, "1 | 会计") != null);
        RecyclerView ranks = list(hot, "1 | 会计");
        // The hot tab ranks 10 banks.
        assertEquals(10, ranks.getAdapter().getItemCount());
        assertTrue(shown(ranks).startsWith("1 | 会计基础精选题库 | 热 | 2 | 机动车驾驶人科目一理论题库 | 3 | 小学数学基础练习 | 4 | 计算机"));
        // Logged out, the search bar only toasts and opens login. After login() the same tap opens
        // question search with topId 0.
        hot.findViewById(R.id.ll_toolbar_layout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        login();
        hot.findViewById(R.id.ll_toolbar_layout).performClick();
        assertEquals(0, next(SearchTitleActivity.class).getIntExtra("topId", -1));
    }

    /** Bank search by name, the hit highlighted, paging past 20 and then off; a one-page or empty result. */
    @Test
    public void bankSearchHighlightsAndPagesPast20() {
        open().findViewById(R.id.llSearch).performClick();
        search = started(SearchTopLibActivity.class);
        // "口算" yields a full first page of 20 hits.
        find("口算", 20);
        Spanned title = (Spanned) ((TextView) row(list, "第1套").findViewById(R.id.tvTopTitle)).getText();
        Object hit = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        // The highlight spans characters 0 to 2, the two-character query at the start of the
        // title.
        assertEquals("0-2", title.getSpanStart(hit) + "-" + title.getSpanEnd(hit));
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        // Load-more adds the remaining 2 hits, 20 + 2 = 22, after which no further page can start.
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        TestSupport.idleFor(1000);
        assertFalse(refresh.autoLoadMore());
        // A single-hit search resets paging, and load-more stays off because nothing is left.
        find("会计", 1);
        assertFalse(refresh.autoLoadMore());
        TestSupport.type(search, R.id.etSearch, "没有这个题库");
        search.findViewById(R.id.tvSearch).performClick();
        // A search with no hits shows the empty-state text instead of rows.
        waitFor(() -> shown(search.getWindow().getDecorView()).contains("暂无数据"));
    }

    /** Free and paid banks in one list, rows recycled by scrolling: a paid row's chip leaves the tap to its row, a free row shows its count. */
    @Test
    public void bankSearchRecycledRowsShowTheirOwnKind() {
        open().findViewById(R.id.llSearch).performClick();
        search = started(SearchTopLibActivity.class);
        // An empty query lists every bank, and row(list, "") matches any row, so find waits only
        // for the 20-row first page.
        find("", 20);
        ((SmartRefreshLayout) search.findViewById(R.id.refreshLayout)).autoLoadMore();
        // The second page brings the list to 27 rows, free and paid mixed.
        waitFor(() -> list.getAdapter().getItemCount() == 27);
        // Scrolling far past the end forces rows to be rebound to new items.
        list.scrollBy(0, 100000);
        TestSupport.idleFor(100);
        // performClick returns false when no click listener is set, so a paid row's chip leaves
        // taps to its row.
        assertFalse(row(list, "会计").findViewById(R.id.llEvent).performClick());
        // Scrolls back up in 100 px steps, at most 100 steps, until the top. Each visible row must
        // show either buy or a collect count, whichever it was rebound to.
        for (int step = 0; step < 100 && list.canScrollVertically(-1); step++) {
            list.scrollBy(0, -100);
            for (int i = 0; i < list.getChildCount(); i++) {
                String shown = shown(list.getChildAt(i));
                assertTrue(shown, shown.contains("购买") || shown.matches(".*\\d+人收藏.*"));
            }
        }
    }

    /** Question search by title and type tab; a paid unbought hit offers to buy, a free one opens. */
    @Test
    public void questionSearchByTitleAndType() {
        login();
        search = Robolectric.buildActivity(SearchTitleActivity.class, new Intent().putExtra("topId", 0)).setup().get();
        // Drops the intents queued while the screen started, so next() sees only starts caused by
        // the test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        find("会计", 3);
        // The judgement tab narrows the 3 hits for "会计" to its single question.
        click(search.findViewById(R.id.tcv_select), "判断");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && shown(list).contains("判断题： | 会计主体一定是法律主体。"));
        row(list, "会计主体").findViewById(R.id.llSearchItem).performClick();
        // Tapping a paid, unbought question opens a charge dialog rather than the answer screen.
        View charge = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shown(charge).contains("付费题目"));
        click(charge, "购买题库");
        assertEquals(26, next(BuyTopActivity.class).getIntExtra("topId", 0));
        // Back on the all tab, the original 3 hits return.
        click(search.findViewById(R.id.tcv_select), "全部");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        find("质数", 2);
        // A free hit opens the answer screen with its question id, 1.
        row(list, "最小的质数").findViewById(R.id.llSearchItem).performClick();
        assertEquals(1, next(AnswerJsonActivity.class).getIntExtra("tId", 0));
        find("+", 20); // typed text, not a pattern
    }

    /** A type tab chosen while the search is still on its way lists the tab's hits alone. */
    @Test
    public void questionSearchTabChosenMidRequestListsOnlyTheTab() {
        login();
        search = Robolectric.buildActivity(SearchTitleActivity.class, new Intent().putExtra("topId", 0)).setup().get();
        list = search.findViewById(R.id.recyclerView);
        TestSupport.type(search, R.id.etSearch, "会计");
        search.findViewById(R.id.tvSearch).performClick();
        // The tab is chosen before the search's reply has been processed.
        find(search.findViewById(R.id.tcv_select), v -> v instanceof TextView && "判断".equals(((TextView) v).getText().toString())).performClick();
        // Waits at least one real second, so a late reply for all types would have landed before
        // the count is checked.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end && shown(list).contains("会计主体一定是法律主体。"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Builds MainActivity through resume and drops the intents its startup queued.
     */
    private View open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main.getWindow().getDecorView();
    }

    private View banks() {
        // Returns the first MainFragment's view; get() throws if no such fragment is attached.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MainFragment).findFirst().get().getView();
    }

    private void find(String name, int hits) {
        // Re-reads the list on each search. It waits until the count equals hits and some row
        // shows the query text.
        list = search.findViewById(R.id.recyclerView);
        TestSupport.type(search, R.id.etSearch, name);
        search.findViewById(R.id.tvSearch).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == hits && row(list, name) != null);
    }

    // ---- helpers shared with PracticeTest

    static View find(View view, Predicate<View> match) {
        // Depth-first, pre-order search. A view that is not VISIBLE is skipped with its whole
        // subtree, and the first match in child order wins. Null means no match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        } else if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static RecyclerView list(View view, String text) {
        // Matches the first visible RecyclerView that has a row containing the text.
        return (RecyclerView) find(view, v -> v instanceof RecyclerView && row((RecyclerView) v, text) != null);
    }

    static View row(RecyclerView list, String text) {
        // Only direct children of the list count, so a nested text view can't stand in for its
        // row.
        return find(list, v -> v.getParent() == list && shown(v).contains(text));
    }

    /** Clicks the text view showing exactly this text (dialogs pass the click through the main looper). */
    static void click(View view, String text) {
        // Needs an exact text match. The assertion names the missing text, and the 1 ms idle runs
        // work the click posted.
        View found = find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        assertNotNull(text, found);
        found.performClick();
        TestSupport.idleFor(1);
    }

    static Intent next(Class<? extends Activity> type) {
        // Takes the next started intent off the queue. A missing one fails the assertion with null
        // as the class name.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Asks the server stand-in directly (to see or set up its state). */
    static JSONObject ask(String url, String... pairs) throws Exception {
        // Pairs are key then value; an odd count throws. TreeMap keeps keys ordered, so
        // ("tkid","1","Perid","1") becomes Perid=1, tkid=1.
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // The token is computed before it is added, so it covers only the other parameters.
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        FormBody.Builder form = new FormBody.Builder();
        params.forEach(form::add);
        // The response is closed by try-with-resources, and its body must parse as a JSON object.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}

package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.BrowseTabsTest.click;
import static com.jalderex.lrs.topiclibraryapplication.BrowseTabsTest.next;
import static com.jalderex.lrs.topiclibraryapplication.BrowseTabsTest.row;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.started;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerJsonActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.buyTopiclibray.BuyTopActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.main.MainActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTitleActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTopLibActivity;
import com.prilavio.hyrc_base.activity.base.BaseSearchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 9 (bank search) and job 11 (question search). */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {
    private BaseSearchActivity search;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        BrowseTabsTest.dropEarlierMainScreens();
    }

    /** Job 9: the banks tab's search finds banks by name, highlights the hit, pages past 20 and then stops; no hit shows empty. */
    @Test
    public void bankSearchHighlightsAndPagesPast20() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llSearch).performClick();
        search = started(SearchTopLibActivity.class);
        list = search.findViewById(R.id.recyclerView);
        find("口算", 20);
        Spanned title = (Spanned) ((TextView) row(list, "第1套").findViewById(R.id.tvTopTitle)).getText();
        ForegroundColorSpan[] hits = title.getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(1, hits.length);
        assertEquals("0-2", title.getSpanStart(hits[0]) + "-" + title.getSpanEnd(hits[0]));
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() == 22);
        assertFalse(refresh.autoLoadMore());
        find("会计", 1);
        assertFalse(refresh.autoLoadMore());
        TestSupport.type(search, R.id.etSearch, "没有这个题库");
        search.findViewById(R.id.tvSearch).performClick();
        waitFor(() -> shown(search.getWindow().getDecorView()).contains("暂无数据"));
    }

    /** Job 11: question search by title and type tab; a paid unbought hit offers to buy, a free or bought one opens. */
    @Test
    public void questionSearchByTitleAndType() {
        TestSupport.login();
        search = Robolectric.buildActivity(SearchTitleActivity.class, new Intent().putExtra("topId", 0)).setup().get();
        list = search.findViewById(R.id.recyclerView);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        find("会计", 3);
        click(search.findViewById(R.id.tcv_select), "判断");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && row(list, "判断题：") != null);
        assertTrue(shown(list).contains("判断题： | 会计主体一定是法律主体。"));
        open("会计主体");
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("付费题目"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "购买题库");
        assertEquals(26, next(BuyTopActivity.class).getIntExtra("topId", 0));

        click(search.findViewById(R.id.tcv_select), "全部");
        find("质数", 2);
        open("最小的质数");
        assertEquals(1, next(AnswerJsonActivity.class).getIntExtra("tId", 0));
        find("高速公路", 1); // a paid bank the user bought
        open("高速公路");
        assertEquals(21, next(AnswerJsonActivity.class).getIntExtra("tId", 0));
    }

    private void find(String name, int hits) {
        TestSupport.type(search, R.id.etSearch, name);
        search.findViewById(R.id.tvSearch).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == hits && row(list, name) != null);
    }

    private void open(String text) {
        row(list, text).findViewById(R.id.llSearchItem).performClick();
    }
}

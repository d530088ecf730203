package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.BrowseTabsTest.ask;
import static com.jalderex.lrs.topiclibraryapplication.BrowseTabsTest.click;
import static com.jalderex.lrs.topiclibraryapplication.BrowseTabsTest.next;
import static com.jalderex.lrs.topiclibraryapplication.BrowseTabsTest.row;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerJsonActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.CollectionActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.ErrorActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.NoteActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.practice.PracticeActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.search.SearchTitleActivity;
import com.prilavio.hyrc_base.config.HttpApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12 (the practice menu of a bank) and job 15 (its errors and collection lists). */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        BrowseTabsTest.dropEarlierMainScreens();
    }

    /** Job 12: counts; in order / random / by type; collect and remove the bank; clear errors and collection; sub-screens. */
    @Test
    public void practiceMenu() throws Exception {
        TestSupport.login();
        open(PracticeActivity.class);
        waitFor(() -> shown(screen.findViewById(R.id.sfView)).contains("小学数学基础练习 | 题数：24道"));
        assertEquals("（1道） （1道） 收藏题库", text(R.id.tvError) + " " + text(R.id.tvColl) + " " + text(R.id.tvCollState));
        screen.findViewById(R.id.llOrder).performClick();
        answered(-1, -1);
        screen.findViewById(R.id.llRandom).performClick();
        answered(1, -1);
        screen.findViewById(R.id.llType).performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("单选题（20道）", types.getAdapter().getItem(0));
        assertEquals("判断题（1道）", types.getAdapter().getItem(2));
        types.performItemClick(null, 2, 2);
        answered(-1, 3);

        screen.findViewById(R.id.llCancelCollection).performClick();
        waitFor(() -> text(R.id.tvCollState).equals("移除收藏"));
        assertEquals(1, tiinfo("issc"));
        confirm(R.id.llClearWrong, "是否要清空错题?", "是");
        waitFor(() -> text(R.id.tvError).equals("（0道）"));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        confirm(R.id.llClearColl, "是否要清空收藏?", "是");
        waitFor(() -> text(R.id.tvColl).equals("（0道）"));
        assertEquals(0, tiinfo("SCT"));

        screen.findViewById(R.id.tvMyWrong).performClick();
        assertEquals(1, next(ErrorActivity.class).getIntExtra("topId", 0));
        screen.findViewById(R.id.tvMyFavor).performClick();
        assertEquals(1, next(CollectionActivity.class).getIntExtra("topId", 0));
        screen.findViewById(R.id.llSearch).performClick();
        assertEquals(1, next(SearchTitleActivity.class).getIntExtra("topId", 0));
        screen.findViewById(R.id.llMyNote).performClick();
        next(NoteActivity.class);
        confirm(R.id.llCancelCollection, "是否要移除收藏?", "是");
        waitFor(() -> screen.isFinishing());
        assertEquals(0, tiinfo("issc"));
    }

    /** Logged out the menu sends to login; without a bank it closes; "否" keeps the errors. */
    @Test
    public void practiceMenuGuards() throws Exception {
        open(PracticeActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        TestSupport.login();
        assertTrue(Robolectric.buildActivity(PracticeActivity.class).setup().get().isFinishing());
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
        open(PracticeActivity.class);
        waitFor(() -> text(R.id.tvError).equals("（1道）"));
        confirm(R.id.llClearWrong, "是否要清空错题?", "否");
        TestSupport.idleFor(500);
        assertEquals(1, tiinfo("ERROR"));
    }

    /** Job 15: a long press removes an error (the other rows stay drawn right); a tap opens it. */
    @Test
    public void errorsLongPressRemovesAndTapOpens() throws Exception {
        TestSupport.login();
        ask(HttpApi.INERRORTI, "tid", "1", "perid", "1"); // a second wrong answer
        RecyclerView list = open(ErrorActivity.class);
        waitFor(() -> row(list, "哪些是偶数") != null && row(list, "最小的质数") != null);
        remove(list, "哪些是偶数", "移除错题");
        assertEquals(1, tiinfo("ERROR"));
        row(list, "最小的质数").findViewById(R.id.llErrorItem).performClick();
        Intent answer = next(AnswerJsonActivity.class);
        assertEquals("1 2 1", answer.getIntExtra("tId", 0) + " " + answer.getIntExtra("LoadType", 0) + " " + answer.getIntExtra("topId", 0));
    }

    /** Job 15: the same for the collection, down to its empty state. */
    @Test
    public void collectionLongPressRemovesAndTapOpens() throws Exception {
        TestSupport.login();
        ask(HttpApi.SCTI, "tid", "6", "sta", "1", "perid", "1");
        RecyclerView list = open(CollectionActivity.class);
        waitFor(() -> row(list, "三角形的内角和") != null && row(list, "长方形长 8 厘米") != null);
        remove(list, "三角形的内角和", "取消收藏");
        row(list, "长方形长 8 厘米").findViewById(R.id.llErrorItem).performClick();
        Intent answer = next(AnswerJsonActivity.class);
        assertEquals("6 1", answer.getIntExtra("tId", 0) + " " + answer.getIntExtra("LoadType", 0));
        remove(list, "长方形长 8 厘米", "取消收藏");
        assertTrue(shown(screen.getWindow().getDecorView()).contains("暂无数据"));
        assertEquals(0, tiinfo("SCT"));
    }

    private RecyclerView open(Class<? extends Activity> type) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen = Robolectric.buildActivity(type, new Intent().putExtra("topId", 1)).setup().get();
        return screen.findViewById(R.id.recyclerView);
    }

    private int tiinfo(String field) throws Exception {
        return ask(HttpApi.TIINFO, "tkid", "1", "Perid", "1").getInt(field);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void answered(int order, int type) {
        Intent intent = next(AnswerActivity.class);
        assertEquals("1 " + order + " " + type, intent.getIntExtra("topId", 0) + " " + intent.getIntExtra("order", 0) + " " + intent.getIntExtra("type", 0));
    }

    private void confirm(int button, String question, String answer) {
        screen.findViewById(button).performClick();
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(question));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), answer);
    }

    /** Long-presses the row and picks the popup's item: the row goes, the rows left stay drawn. */
    private static void remove(RecyclerView list, String text, String item) {
        int rows = list.getAdapter().getItemCount();
        row(list, text).findViewById(R.id.llErrorItem).performLongClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(item, ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
        menu.performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter().getItemCount() == rows - 1);
        TestSupport.idleFor(1000); // the removal animation
        if (rows > 1) {
            assertEquals(rows - 1, list.getChildCount());
            assertFalse(shown(list).contains(text));
        }
    }
}

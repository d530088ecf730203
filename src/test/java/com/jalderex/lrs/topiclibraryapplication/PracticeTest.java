/*
 * Tests a bank's practice menu (PracticeActivity) and its errors and collection lists against the
 * test server, checking both the screens and the server's state read back through TIINFO. open
 * builds the chosen screen for bank 1 and keeps it in the screen field, which tap, text and
 * confirm act on, so open must come first. It also clears queued started activities, so next()
 * sees only what later clicks start. answer() reduces an answering intent to a "topId order type"
 * string. removeLastAndOpen runs one removal and paging scenario for both lists.
 */
package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.BrowseTest.ask;
import static com.jalderex.lrs.topiclibraryapplication.BrowseTest.click;
import static com.jalderex.lrs.topiclibraryapplication.BrowseTest.next;
import static com.jalderex.lrs.topiclibraryapplication.BrowseTest.row;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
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
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerBean;
import com.prilavio.hyrc_base.config.HttpApi;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A bank's practice menu and its errors and collection lists. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * The screen built by the last open(); null until then.
     */
    private Activity screen;

    @Before
    public void setUp() {
        // Each test starts reset and logged out; the ones needing a user call login() first.
        TestSupport.fresh();
    }

    /** Counts; in order / random / by type; collect the bank; clear errors and collection; sub-screens; remove the bank. */
    @Test
    public void practiceMenu() throws Exception {
        TestSupport.login();
        open(PracticeActivity.class);
        waitFor(() -> shown(screen.findViewById(R.id.sfView)).contains("小学数学基础练习 | 题数：24道"));
        // Three views are joined so one comparison checks both counts and the collect row's first
        // label.
        assertEquals("（1道）（1道）收藏题库", text(R.id.tvError) + text(R.id.tvColl) + text(R.id.tvCollState));
        // In order gives "1 -1 -1" and random "1 1 -1"; they differ only in the order extra.
        assertEquals("1 -1 -1", answer(tap(R.id.llOrder, AnswerActivity.class)));
        assertEquals("1 1 -1", answer(tap(R.id.llRandom, AnswerActivity.class)));
        screen.findViewById(R.id.llType).performClick();
        // The by-type dialog lists one entry per question type with its count; entries 0 and 2 are
        // compared.
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("单选题（20道）判断题（1道）", "" + types.getAdapter().getItem(0) + types.getAdapter().getItem(2));
        // Picking entry 2 starts answering with type 3.
        types.performItemClick(null, 2, 2);
        assertEquals("1 -1 3", answer(next(AnswerActivity.class)));

        // Collecting needs no dialog: the tap flips the row's label, and issc becomes 1 on the
        // server.
        screen.findViewById(R.id.llCancelCollection).performClick();
        waitFor(() -> text(R.id.tvCollState).equals("移除收藏"));
        assertEquals(1, tiinfo("issc"));
        // confirm taps the row, checks the dialog's question and clicks the button with the given
        // text; the count label then updates asynchronously.
        confirm(R.id.llClearWrong, "是否要清空错题?", "是");
        waitFor(() -> text(R.id.tvError).equals("（0道）"));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        confirm(R.id.llClearColl, "是否要清空收藏?", "是");
        waitFor(() -> text(R.id.tvColl).equals("（0道）"));
        assertEquals(0, tiinfo("SCT"));
        // Both list rows pass the bank id on as topId.
        assertEquals(1, tap(R.id.tvMyWrong, ErrorActivity.class).getIntExtra("topId", 0));
        assertEquals(1, tap(R.id.tvMyFavor, CollectionActivity.class).getIntExtra("topId", 0));
        tap(R.id.llMyNote, NoteActivity.class);
        // Once collected, the same row asks first; removing the bank closes the menu and sets issc
        // back to 0.
        confirm(R.id.llCancelCollection, "是否要移除收藏?", "是");
        waitFor(() -> screen.isFinishing());
        assertEquals(0, tiinfo("issc"));
    }

    /** Logged out, the menu sends to login. */
    @Test
    public void practiceMenuWantsLogin() {
        open(PracticeActivity.class);
        // Without a user the menu finishes itself at once, shows a toast and starts login.
        assertTrue(screen.isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
    }

    /** Errors: in a scrolled list a long press removes the row pressed; a tap opens a row. */
    @Test
    public void errorsLongPressRemovesAndTapOpens() throws Exception {
        // Marks are posted to INERRORTI, the popup's first item must read the given title, ERROR
        // is the TIINFO field counted and opened rows must carry LoadType 2.
        removeLastAndOpen(ErrorActivity.class, HttpApi.INERRORTI, "移除错题", "ERROR", 2);
    }

    /** The same for the collection. */
    @Test
    public void collectionLongPressRemovesAndTapOpens() throws Exception {
        removeLastAndOpen(CollectionActivity.class, HttpApi.SCTI, "取消收藏", "SCT", 1);
    }

    /**
     * Posts 20 more marks so the list holds 21 rows over pages of 20, then removes the last row on
     * screen and checks the server count falls to 20. It also checks that loading page 2 adds
     * nothing and ends paging, and that tapping the first row opens AnswerJsonActivity with that
     * row's id, bank 1 and loadType.
     */
    private void removeLastAndOpen(Class<? extends Activity> type, String mark, String item, String count, int loadType) throws Exception {
        TestSupport.login();
        for (int id = 21; id <= 40; id++) { // 20 more questions of bank 1 (5, 6, 23 to 40): 21 rows, two pages
            // For id 21 and 22 the question is id - 16, giving 5 and 6; from 23 on, the id itself
            // is used, each marked with sta 1 for user 1.
            ask(mark, "tid", "" + (id < 23 ? id - 16 : id), "sta", "1", "perid", "1");
        }
        RecyclerView list = open(type);
        // Only the first page arrives at first, although 21 rows exist.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling to position 18 and idling brings the end of the first page on screen; the last
        // attached child is the row pressed.
        list.scrollToPosition(18);
        TestSupport.idleFor(100);
        View last = list.getChildAt(list.getChildCount() - 1);
        // Its text is kept to check afterwards that no row with that text remains.
        String text = shown(last);
        last.findViewById(R.id.llErrorItem).performLongClick();
        // The long press opens a popup whose content view is a ListView of menu items; item 0 is
        // the removal action.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(item, ((MenuItem) menu.getAdapter().getItem(0)).getTitle().toString());
        menu.performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        TestSupport.idleFor(1000); // the removal animation
        assertNull(row(list, text));
        // The server's count drops from 21 to 20.
        assertEquals(20, tiinfo(count));
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore()); // page 2 is empty now: the rows stay and paging ends
        TestSupport.idleFor(1000);
        // Loading is over when the layout is back in RefreshState.None; another autoLoadMore then
        // returns false since paging has ended.
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertFalse(refresh.autoLoadMore());
        assertEquals(19, list.getAdapter().getItemCount());
        assertFalse(shown(screen.getWindow().getDecorView()).contains("暂无数据"));
        View first = list.getChildAt(0).findViewById(R.id.llErrorItem);
        first.performClick();
        Intent answer = next(AnswerJsonActivity.class);
        // The tapped row's tag is its question bean, so its id must be the opened tId, with topId
        // 1 and the list's loadType.
        assertEquals(((AnswerBean.DataBean) first.getTag()).getId() + " 1 " + loadType,
                answer.getIntExtra("tId", 0) + " " + answer.getIntExtra("topId", 0) + " " + answer.getIntExtra("LoadType", 0));
    }

    private RecyclerView open(Class<? extends Activity> type) {
        // Drops intents queued by earlier screens so next() sees only launches from this one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen = Robolectric.buildActivity(type, new Intent().putExtra("topId", 1)).setup().get();
        return screen.findViewById(R.id.recyclerView);
    }

    private Intent tap(int id, Class<? extends Activity> opens) {
        screen.findViewById(id).performClick();
        return next(opens);
    }

    static String answer(Intent intent) {
        // For example topId 1, order -1 and type -1 give "1 -1 -1"; a missing extra reads as 0.
        return intent.getIntExtra("topId", 0) + " " + intent.getIntExtra("order", 0) + " " + intent.getIntExtra("type", 0);
    }

    private int tiinfo(String field) throws Exception {
        // Reads bank 1's info for user 1 from the server and returns one integer field such as
        // issc, ERROR or SCT.
        return ask(HttpApi.TIINFO, "tkid", "1", "Perid", "1").getInt(field);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void confirm(int button, String question, String answer) {
        screen.findViewById(button).performClick();
        // The dialog is searched through its decor view, so the question and the button are found
        // by their visible wording.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shown(dialog).contains(question));
        click(dialog, answer);
    }
}

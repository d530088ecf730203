/*
 * Tests AnswerJsonActivity opened with the extras that three callers put in: a search hit, an
 * entry in the error list and an entry in the collection. Each test logs in, adds server data
 * through AnswerActivityTest.call where needed, and opens the screen with open. It then checks
 * which question shows, the progress and total counters, and how removing a question changes both
 * the screen and the server's list.
 */
package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.AnswerActivityTest.call;
import static com.jalderex.lrs.topiclibraryapplication.AnswerActivityTest.ids;
import static com.jalderex.lrs.topiclibraryapplication.AnswerActivityTest.text;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.idleFor;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerJsonActivity;
import com.prilavio.hyrc_base.config.HttpApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** One list of questions in AnswerJsonActivity, opened as search, errors and collection open it. */
@RunWith(RobolectricTestRunner.class)
public class AnswerJsonActivityTest {

    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    @Test
    public void searchHitOpensThatOneQuestion() {
        TestSupport.login();
        Bundle bundle = new Bundle();                       // as SearchTitleAdapter puts them
        // Only tId and topId 0 are set, with no LoadType, and the screen then shows just question
        // 9 as a list of 1.
        bundle.putInt("tId", 9);
        bundle.putInt("topId", 0);
        AnswerJsonActivity a = open(bundle);
        assertEquals("1", text(a, R.id.tvTail));
        assertTrue(shown(a.findViewById(R.id.RlAnList)).contains("内存（RAM）中的数据在断电后会丢失。"));
        // The remove control is hidden for a search hit.
        assertEquals(View.GONE, a.findViewById(R.id.llDelete).getVisibility());
    }

    @Test
    public void errorsOpenAtTheTappedQuestionWhichCanBeRemoved() {
        TestSupport.login();
        // Adds questions 4 and 5 of bank 1 to the errors; since removal later leaves 2 and 5, the
        // list starts as 2, 4 and 5, which puts question 4 at position 2 of 3.
        call(HttpApi.INERRORTI, "tid", "4", "tkid", "1");
        call(HttpApi.INERRORTI, "tid", "5", "tkid", "1");
        Bundle bundle = new Bundle();                       // as ErrorAdapter puts them
        bundle.putInt("tId", 4);
        bundle.putInt("LoadType", 2);
        bundle.putInt("topId", 1);
        AnswerJsonActivity a = open(bundle);
        assertEquals("2", text(a, R.id.tvProgress));
        assertEquals("3", text(a, R.id.tvTail));
        assertTrue(shown(a.findViewById(R.id.RlAnList)).contains("三角形的内角和"));

        // Removing asks first; confirming deletes question 4 on the server, and the screen moves
        // on to question 5.
        a.findViewById(R.id.llDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(ask.getWindow().getDecorView()).contains("是否要移除这道题吗?"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the screen's own count to drop to 2 before reading the server's list.
        waitFor(() -> text(a, R.id.tvTail).equals("2"));
        idleFor(500);
        assertEquals(Arrays.asList(2, 5), ids(HttpApi.GETERRORTILIST, 1));
        assertTrue(shown(a.findViewById(R.id.RlAnList)).contains("什么是质数"));
    }

    @Test
    public void collectionOpensAtTheTappedQuestionWhichCanBeUncollected() {
        TestSupport.login();
        // sta 1 collects question 1; opening it is expected to show it at position 2 with the
        // collected icon.
        call(HttpApi.SCTI, "tid", "1", "sta", "1");
        Bundle bundle = new Bundle();                       // as CollectionAdapter puts them
        bundle.putInt("tId", 1);
        bundle.putInt("topId", 1);
        bundle.putInt("LoadType", 1);
        AnswerJsonActivity a = open(bundle);
        assertEquals("2", text(a, R.id.tvProgress));
        assertEquals(a.getString(R.string.iconshoucang1), text(a, R.id.ftCollection));
        assertTrue(shown(a.findViewById(R.id.RlAnList)).contains("最小的质数"));

        // Clicking the collection control here uncollects question 1. The server's list drops to
        // 4, and the screen shrinks to that 1 question.
        a.findViewById(R.id.llCollection).performClick();
        waitFor(() -> ids(HttpApi.GETSCTILIST, 1).equals(Arrays.asList(4)));
        idleFor(500);
        assertEquals("1", text(a, R.id.tvTail));
        assertTrue(shown(a.findViewById(R.id.RlAnList)).contains("三角形的内角和"));
    }

    /**
     * Uses the same load-and-settle wait as AnswerActivityTest.practise, but returns the activity
     * rather than its controller.
     */
    private static AnswerJsonActivity open(Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerJsonActivity.class).putExtras(bundle);
        AnswerJsonActivity a = Robolectric.buildActivity(AnswerJsonActivity.class, intent).setup().get();
        waitFor(() -> a.answerAdapter.getData().size() > 0);
        idleFor(500);
        return a;
    }
}

/*
 * Robolectric tests that drive AnswerActivity the way a user would. Each test starts from
 * TestSupport.fresh and opens a bank through practise. It then moves between questions by tapping
 * the answer card and answers through the option rows, the blank fields or the text box.
 * Afterwards it checks the counters on screen and the question ids that the server lists back for
 * the user. The static helpers here are shared with the other answer tests. call signs every
 * request with a UriMd5Utils token over the sorted parameters. Waiting mixes three tools: waitFor
 * polls for asynchronous server replies, idleFor runs main-looper delays, and pause sleeps the
 * real thread.
 */
package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.idleFor;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerActivity;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Practising a bank in AnswerActivity, through its adapters and the server stand-in.
 * Bank 1 in order: 1 single (key C), 2 multiple (ACE), 3 true/false (A), 4 fill-in (180|4),
 * 5 short answer, 6 single, then 18 generated singles.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {

    @Before
    public void setUp() {
        TestSupport.fresh();
    }

    @Test
    public void practiseGradesEachKindCountsAndReportsWrongOnes() {
        TestSupport.login();
        // Bank 1 holds 24 questions, the 6 listed plus 18 generated, and tvTail shows that total.
        AnswerActivity a = practise(1, -1, -1).get();
        assertEquals("24", text(a, R.id.tvTail));
        // all five kinds answered wrong
        tap(page(a, 0), 0);                                   // A, key C
        submit(tap(page(a, 1), 0));                           // A only, key ACE
        tap(page(a, 2), 1);                                   // B, key A
        View fill = submit(blanks(page(a, 3), "180", "4(条)"));    // typed text is matched as text
        submit(write(page(a, 4), "大于1的自然数"));               // 11 of the key's 23 characters: not more than half
        // Only the three choice questions are checked for the "回答错误" text; the fill-in page is
        // checked for the key it shows instead.
        for (int i = 0; i < 3; i++) {
            assertTrue(shown(page(a, i)).contains("回答错误"));
        }
        // The fill-in key is shown as stored, with | between the blanks.
        assertTrue(shown(fill).contains("180|4"));
        assertEquals("0", text(a, R.id.tvCorrect));
        assertEquals("5", text(a, R.id.tvError));
        // Wrong answers reach the server asynchronously, so this polls until bank 1's error list
        // holds exactly questions 1 to 5.
        waitFor(() -> ids(HttpApi.GETERRORTILIST, 1).equals(Arrays.asList(1, 2, 3, 4, 5)));

        // bank 2: all five kinds answered right (7 single A, 8 multiple ABD, 9 true/false A, 10 fill-in 8, 11 short)
        AnswerActivity b = practise(2, -1, -1).get();
        View single = page(b, 0);
        tap(single, 0);
        assertTrue(shown(single).contains("回答正确"));
        idleFor(1500);                                         // a right pick moves on by itself
        assertEquals("2", text(b, R.id.tvProgress));
        View multi = submit(tap(page(b, 1), 3, 0, 1));        // picked out of order
        idleFor(1500);
        tap(page(b, 2), 0);
        idleFor(1500);
        submit(blanks(page(b, 3), "8"));
        submit(write(page(b, 4), "管理计算机的硬件和软件资源，合理组织计算机的工作流程，并为用户提供使用计算机的接口"));
        assertTrue(shown(multi).contains("回答正确"));
        assertEquals("5", text(b, R.id.tvCorrect));
        assertEquals("0", text(b, R.id.tvError));
        // This is a plain sleep and not a waitFor, because an empty list is also what the server
        // returns before any upload arrives; the check must show that nothing was added.
        pause(500);
        assertEquals(Arrays.asList(), ids(HttpApi.GETERRORTILIST, 2));
    }

    /** The branches that decide right and wrong, per kind, and what the screen then shows. */
    @Test
    public void gradingRulesPerKind() {
        TestSupport.login();
        AnswerActivity a = practise(1, -1, -1).get();
        // The colours are read from resources, so the checks follow whatever values the theme
        // defines.
        int green = ContextCompat.getColor(a, R.color.color_green);
        int red = ContextCompat.getColor(a, R.color.color_red);
        // single: the pick turns red, the key green; the question is then locked
        View single = page(a, 0);
        // Picking B (index 1) grades the single question at once without a submit: the pick turns
        // red and key C (index 2) turns green.
        tap(single, 1);
        assertEquals(red, optionColor(single, 1));
        assertEquals(green, optionColor(single, 2));
        assertEquals("C", text(single, R.id.tvAnswerTrue));
        // A second tap, this time on the key, changes nothing after locking: the recorded answer
        // stays B and the error count stays 1.
        tap(single, 2);
        assertEquals("B", text(single, R.id.tvAnswerMy));
        assertEquals("1", text(a, R.id.tvError));
        // multiple: all the right options plus a wrong one is wrong
        View multi = submit(tap(page(a, 1), 0, 1, 2, 4));
        assertTrue(shown(multi).contains("回答错误"));
        assertEquals("ABCE", text(multi, R.id.tvAnswerMy));
        // The extra pick B (index 1) is coloured red, and key option E (index 4) green.
        assertEquals(red, optionColor(multi, 1));
        assertEquals(green, optionColor(multi, 4));
        // short answer: more than half of the key's characters counts right
        submit(write(page(a, 4), "只有1和它本身两个因数"));
        // The counts carry over from the single and multiple answers above, which gives 1 right
        // and 2 wrong.
        assertEquals("1", text(a, R.id.tvCorrect));
        assertEquals("2", text(a, R.id.tvError));
        // fill-in: spaces around the blanks don't matter
        submit(blanks(page(a, 3), " 180", "4 "));
        assertEquals("2", text(a, R.id.tvCorrect));
        // After a sleep for the uploads, only the two wrong questions, 1 and 2, should be listed;
        // the right answers to 4 and 5 add nothing.
        pause(500);
        assertEquals(Arrays.asList(1, 2), ids(HttpApi.GETERRORTILIST, 1));
        // single with an empty option 2 (bank 3: 110, 119, 122; key C, option 3): the key's row is B
        AnswerActivity c = practise(3, -1, -1).get();
        // With option 2 empty, option 3 sits at row index 1, so tapping index 1 picks the key.
        View gap = tap(page(c, 0), 1);
        assertTrue(shown(gap).contains("回答正确"));
        assertEquals("B", text(gap, R.id.tvAnswerTrue));
        assertEquals("1", text(c, R.id.tvCorrect));
    }

    @Test
    public void reciteModeShowsTheKeys() {
        // No login here; clicking tvSwichTitle2 switches the screen to recite mode.
        AnswerActivity a = practise(1, -1, -1).get();
        a.findViewById(R.id.tvSwichTitle2).performClick();
        idleFor(500);
        int green = ContextCompat.getColor(a, R.color.color_green);
        View single = page(a, 0);
        // Recite mode colours key C green before any tap and shows the explanation, without any
        // "回答" verdict.
        assertEquals(green, optionColor(single, 2));
        assertTrue(shown(single).contains("最小的质数是2"));
        assertFalse(shown(single).contains("回答"));
        // A tap in recite mode is not graded, so the error count stays 0.
        tap(single, 0);
        assertEquals("0", text(a, R.id.tvError));
        View multi = page(a, 1);
        assertEquals(green, optionColor(multi, 4));
        assertTrue(shown(page(a, 3)).contains("180|4"));
        // Switching back with tvSwichTitle1 hides the explanation again.
        a.findViewById(R.id.tvSwichTitle1).performClick();
        idleFor(500);
        assertFalse(shown(page(a, 0)).contains("最小的质数是2"));
    }

    @Test
    public void collectsAQuestion() {
        AnswerActivity a = practise(1, -1, -1).get();
        // Without a logged-in user, collecting sends the user to LoginActivity instead.
        a.findViewById(R.id.llCollection).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        TestSupport.login();
        // After login the same click succeeds: the toast appears, the icon changes to
        // iconshoucang1, and bank 1's collection on the server is expected to list 1 and 4.
        a.findViewById(R.id.llCollection).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.getString(R.string.iconshoucang1), text(a, R.id.ftCollection));
        assertEquals(Arrays.asList(1, 4), ids(HttpApi.GETSCTILIST, 1));
    }

    @Test
    public void answerCardJumpsAndLeavingSavesThePlaceThatComingBackOffers() {
        TestSupport.login();
        ActivityController<AnswerActivity> first = practise(1, -1, -1);
        AnswerActivity a = first.get();
        // llThre opens the answer card as an expanded bottom sheet; page(a, 5) then taps question
        // 6 in it, which jumps there and collapses the sheet.
        a.findViewById(R.id.llThre).performClick();
        idleFor(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, a.bottomSheetBehavior.getState());
        View sixth = page(a, 5);
        assertTrue(shown(sixth).contains("长方形"));
        assertEquals("6", text(a, R.id.tvProgress));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, a.bottomSheetBehavior.getState());
        // Destroying the screen saves the place. GETJD is expected to report 5 for the sixth
        // question, so the stored place is the zero-based index.
        first.pause().stop().destroy();
        waitFor(() -> call(HttpApi.GETJD, "tkid", "1").getAsJsonObject("data").get("JD").getAsInt() == 5);

        AnswerActivity b = practise(1, -1, -1).get();
        // the screen's own loading dialog may show first: wait for the offer
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(offer.getWindow().getDecorView()).contains("是否回到上次练习的位置?"));
        // Accepting the offer jumps back to question 6.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(500);
        assertEquals("6", text(b, R.id.tvProgress));
    }

    @Test
    public void leavingAsksFirst() {
        AnswerActivity a = practise(1, -1, -1).get();
        // The back key goes through onKeyDown, which asks before leaving; the negative button
        // keeps the screen open.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(ask.getWindow().getDecorView()).contains("是否要退出练习?"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertFalse(a.isFinishing());
        // The toolbar's left icon asks the same question, and the positive button finishes the
        // activity.
        a.findViewById(R.id.iv_leftIcon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void losingTheNetworkClosesIt() {
        AnswerActivity a = practise(1, -1, -1).get();
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Clears the active network and fires onLost on every registered network callback, which
        // is how a lost connection reaches the screen.
        connectivity.setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        idleFor(100);
        assertTrue(a.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    static ActivityController<AnswerActivity> practise(int topId, int order, int type) {
        // Builds the intent with the topId, order and type extras, runs the activity through
        // setup, and returns its controller so that callers can also drive its lifecycle.
        Bundle bundle = new Bundle();
        bundle.putInt("topId", topId);
        bundle.putInt("order", order);
        bundle.putInt("type", type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtras(bundle);
        ActivityController<AnswerActivity> controller = Robolectric.buildActivity(AnswerActivity.class, intent).setup();
        // Loading is asynchronous, so this polls until the adapter holds questions and then idles
        // so the pages get laid out.
        waitFor(() -> controller.get().answerAdapter.getData().size() > 0);
        idleFor(500);
        return controller;
    }

    /** Opens question pos through the answer card and returns its page. */
    static View page(Activity a, int pos) {
        // The answer card keeps one row per question, so pos indexes both the card and the
        // question list.
        RecyclerView card = a.findViewById(R.id.recyOptionList);
        card.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tvOptionName).performClick();
        idleFor(500);
        RecyclerView list = a.findViewById(R.id.RlAnList);
        // findViewHolderForAdapterPosition returns null for a page that is not laid out, and then
        // this line throws.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Clicks the option rows in the order given, with index 0 as A; for example tap(page, 3, 0, 1)
     * picks D, then A, then B.
     */
    static View tap(View page, int... options) {
        for (int option : options) {
            ((ViewGroup) page.findViewById(R.id.llOptionList)).getChildAt(option).performClick();
        }
        // A short idle lets the click handlers posted to the looper run before the caller checks
        // anything.
        idleFor(10);
        return page;
    }

    static View blanks(View page, String... texts) {
        // Fills the blank fields in llType4 starting from the first; any further blanks keep their
        // text.
        ViewGroup blanks = page.findViewById(R.id.llType4);
        for (int i = 0; i < texts.length; i++) {
            ((EditText) blanks.getChildAt(i)).setText(texts[i]);
        }
        return page;
    }

    static View write(View page, String answer) {
        ((MultiLineEditText) page.findViewById(R.id.metAnswer)).getEditText().setText(answer);
        return page;
    }

    static View submit(View page) {
        // tvshowre is the submit control these tests use for multiple-choice, fill-in and
        // short-answer pages.
        page.findViewById(R.id.tvshowre).performClick();
        return page;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int optionColor(View page, int option) {
        View row = ((ViewGroup) page.findViewById(R.id.llOptionList)).getChildAt(option);
        // Reads the colour of the row's title text, which grading sets to red or green.
        return ((TextView) row.findViewById(R.id.tvOptionTitle)).getCurrentTextColor();
    }

    static void pause(long millis) {
        try {
            // A real sleep gives background threads, such as the uploads, time to finish; it does
            // not advance Robolectric's looper.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The question ids the server lists for the logged-in user (errors or collection) in one bank. */
    static List<Integer> ids(String url, int tkid) {
        // Reads one page of up to 100 entries for the bank, with an empty tname.
        JsonObject answer = call(url, "pi", "1", "pz", "100", "tname", "", "tkid", "" + tkid, "tp", "0");
        List<Integer> ids = new ArrayList<>();
        // A reply without a data array yields an empty list and does not throw.
        if (answer.has("data") && answer.get("data").isJsonArray()) {
            for (JsonElement q : answer.getAsJsonArray("data")) {
                ids.add(q.getAsJsonObject().get("ID").getAsInt());
            }
        }
        // Sorting lets the tests compare against fixed lists whatever order the server uses.
        Collections.sort(ids);
        return ids;
    }

    /** One signed request to the server stand-in as the logged-in user (name, value, ...). */
    static JsonObject call(String url, String... nameValues) {
        // A TreeMap keeps the names sorted, so the token hash and the form fields follow the same
        // order.
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        // perid is added before the token, so the token covers it as well.
        params.put("perid", "" + HyrcBaseActivity.userId);
        // The token is the MD5 of every other field joined as "name=value&"; the token field
        // itself is added only after it is computed.
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        try {
            // The call is synchronous on the test thread, so the reply is ready when this returns;
            // any failure, including a reply that is not JSON, fails the test.
            String body = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build())
                    .execute().body().string();
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.idleFor;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.google.gson.Gson;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerActivity;
import com.jalderex.lrs.topiclibraryapplication.bean.AnswerTemBean;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Job 13: practising a bank in AnswerActivity, through its adapters and the server stand-in.
 * Bank 1 in order: 1 single (key C), 2 multiple (ACE), 3 true/false (A), 4 fill-in (180|4),
 * 5 short answer, 6 single, then 18 generated singles.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {

    @Before
    public void setUp() {
        TestSupport.server().reset();
    }

    @Test
    public void practiseGradesEachKindCountsAndReportsWrongOnes() {
        TestSupport.login();
        AnswerActivity a = practise(1, -1, -1).get();
        assertEquals("24", text(a, R.id.tvTail));
        // all five kinds answered wrong
        tap(page(a, 0), 0);                                   // A, key C
        View multi = page(a, 1);
        tap(multi, 0);                                        // A only, key ACE
        multi.findViewById(R.id.tvshowre).performClick();
        tap(page(a, 2), 1);                                   // B, key A
        View fill = page(a, 3);
        blanks(fill, "180", "5");
        fill.findViewById(R.id.tvshowre).performClick();
        View brief = page(a, 4);
        ((MultiLineEditText) brief.findViewById(R.id.metAnswer)).getEditText().setText("xyz");
        brief.findViewById(R.id.tvshowre).performClick();
        for (int i = 0; i < 3; i++) {
            assertTrue(shown(page(a, i)).contains("回答错误"));
        }
        assertTrue(shown(fill).contains("180|4"));
        assertEquals("0", text(a, R.id.tvCorrect));
        assertEquals("5", text(a, R.id.tvError));
        waitFor(() -> ids(HttpApi.GETERRORTILIST, 1).equals(Arrays.asList(2, 1, 3, 4, 5)));

        // bank 2: all five kinds answered right (7 single A, 8 multiple ABD, 9 true/false A, 10 fill-in 8, 11 short)
        AnswerActivity b = practise(2, -1, -1).get();
        View single = page(b, 0);
        tap(single, 0);
        assertTrue(shown(single).contains("回答正确"));
        idleFor(1500);                                         // a right pick moves on by itself
        assertEquals("2", text(b, R.id.tvProgress));
        multi = page(b, 1);
        tap(multi, 3);
        tap(multi, 0);
        tap(multi, 1);
        multi.findViewById(R.id.tvshowre).performClick();
        idleFor(1500);
        tap(page(b, 2), 0);
        idleFor(1500);
        fill = page(b, 3);
        blanks(fill, "8");
        fill.findViewById(R.id.tvshowre).performClick();
        brief = page(b, 4);
        ((MultiLineEditText) brief.findViewById(R.id.metAnswer)).getEditText().setText("管理计算机的硬件和软件资源，合理组织计算机的工作流程，并为用户提供使用计算机的接口");
        brief.findViewById(R.id.tvshowre).performClick();
        assertTrue(shown(multi).contains("回答正确"));
        assertEquals("5", text(b, R.id.tvCorrect));
        assertEquals("0", text(b, R.id.tvError));
        idleFor(1000);
        assertEquals(Arrays.asList(), ids(HttpApi.GETERRORTILIST, 2));
    }

    // ------------------------------------------------------------------ helpers

    static ActivityController<AnswerActivity> practise(int topId, int order, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("topId", topId);
        bundle.putInt("order", order);
        bundle.putInt("type", type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class).putExtras(bundle);
        ActivityController<AnswerActivity> controller = Robolectric.buildActivity(AnswerActivity.class, intent).setup();
        waitFor(() -> controller.get().answerAdapter.getData().size() > 0);
        idleFor(500);
        return controller;
    }

    /** Opens question pos through the answer card and returns its page. */
    static View page(Activity a, int pos) {
        RecyclerView card = a.findViewById(R.id.recyOptionList);
        card.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tvOptionName).performClick();
        idleFor(500);
        RecyclerView list = a.findViewById(R.id.RlAnList);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void tap(View page, int option) {
        ((ViewGroup) page.findViewById(R.id.llOptionList)).getChildAt(option).performClick();
        idleFor(10);
    }

    static void blanks(View page, String... texts) {
        ViewGroup blanks = page.findViewById(R.id.llType4);
        for (int i = 0; i < texts.length; i++) {
            ((EditText) blanks.getChildAt(i)).setText(texts[i]);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The question ids the server lists for the logged-in user (errors or collection) in one bank. */
    static List<Integer> ids(String url, int tkid) {
        Map<String, String> params = new TreeMap<>();
        params.put("pi", "1");
        params.put("pz", "100");
        params.put("tname", "");
        params.put("tkid", "" + tkid);
        params.put("tp", "0");
        params.put("Perid", "" + HyrcBaseActivity.userId);
        params.put("token", UriMd5Utils.getInstance().getMd5Token(params));
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        try {
            String body = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build())
                    .execute().body().string();
            List<Integer> ids = new ArrayList<>();
            AnswerTemBean bean = new Gson().fromJson(body, AnswerTemBean.class);
            if (bean.getData() != null) {
                for (AnswerTemBean.DataDTO q : bean.getData()) {
                    ids.add(q.getID());
                }
            }
            return ids;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

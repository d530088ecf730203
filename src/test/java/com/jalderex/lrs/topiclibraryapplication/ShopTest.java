/*
 * Covers buying a paid bank: BuyTopActivity shows bank 26's details and a preview, PayActivity
 * places the order, and OrderListActivity lists the user's orders, with logged-out and
 * unknown-bank paths. Pay outcomes are caught by a PayResultListener that writes into a
 * one-element array and is removed in a finally block, so it cannot reach later tests.
 * PayUtils.answerPaidForTest switches whether a payment answers paid. call() reads server state
 * back directly over OkHttp, signing its query with UriMd5Utils.
 */
package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.idleFor;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.started;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalderex.lrs.hyrcloginmodule.activity.login.LoginActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.answer.AnswerActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.buyTopiclibray.BuyTopActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.order.OrderListActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.pay.PayActivity;
import com.paylibrary.interFace.PayResultListener;
import com.paylibrary.pay.PayListenerUtils;
import com.paylibrary.pay.PayUtils;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.urlMd5.UriMd5Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Buying a paid bank (BuyTopActivity), paying (PayActivity), the order list. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private static final int PAID_BANK = 26; // 会计基础精选题库, 19.9, 12 questions, not bought by the demo user

    @Before
    public void setUp() {
        // Every test starts reset; loggedOutBuyAndOrdersSendToLogin relies on not logging in.
        TestSupport.fresh();
    }

    @Test
    public void paidBankShowsDetailsPreviewsTenAndBuyOpensPay() {
        TestSupport.login();
        BuyTopActivity buy = openBuy(PAID_BANK);
        assertEquals("会计基础精选题库", text(buy, R.id.tvTopName));
        assertEquals("19.9", text(buy, R.id.tvMoney));
        assertEquals("题数：12道", text(buy, R.id.tvTopNum));
        // The expected text is formatted with SimpleDateFormat in the JVM's default time zone, so
        // it matches only if the page formats that same instant the same way.
        assertEquals("更新时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1620633600000L)),
                text(buy, R.id.tvDateTime));
        // One line per question type, each ending in a newline, the last one included.
        assertEquals("单选题9道题\n多选题1道题\n判断题1道题\n填空题1道题\n", text(buy, R.id.tvTopText));

        buy.findViewById(R.id.tvPreview).performClick();
        AnswerActivity preview = started(AnswerActivity.class);
        // The preview opens AnswerActivity with 10 of the bank's 12 questions; both the tail
        // counter and the list size must read 10.
        waitFor(() -> "10".equals(text(preview, R.id.tvTail)));
        assertEquals(10, ((RecyclerView) preview.findViewById(R.id.RlAnList)).getAdapter().getItemCount());

        buy.findViewById(R.id.bvBuy).performClick();
        PayActivity pay = started(PayActivity.class);
        // The bank's price is carried on to the pay page.
        assertEquals("19.9", text(pay, R.id.tv_payPage_money));
    }

    @Test
    public void payMakesOrderAndStandInAnswersUnpaid() throws Exception {
        TestSupport.login();
        BuyTopActivity buy = openBuy(PAID_BANK);
        buy.findViewById(R.id.bvBuy).performClick();
        PayActivity pay = started(PayActivity.class);
        // A one-element array lets the anonymous listener hand its result back to the lambda
        // passed to waitFor.
        String[] result = new String[1];
        PayResultListener listener = listener(result);
        PayListenerUtils.getInstance(pay).addListener(listener);
        try {
            pay.findViewById(R.id.btn_payPage).performClick();
            waitFor(() -> result[0] != null);
        } finally {
            // Removing in finally keeps the listener off the shared PayListenerUtils instance even
            // when the wait fails.
            PayListenerUtils.getInstance(pay).removeListener(listener);
        }
        // The payment reports cancel, yet the order exists: one order with sta 1 for bank 26,
        // while ISBUY stays 0.
        assertEquals("unpaid", result[0]);
        JSONObject open = call(HttpApi.GETORDER, "pi", "1", "pz", "20", "perid", "1", "sta", "1");
        assertEquals(1, open.getInt("count"));
        assertEquals("会计基础精选题库", open.getJSONArray("data").getJSONObject(0).getString("TKNAME"));
        assertEquals(0, call(HttpApi.TIINFO, "tkid", "26", "Perid", "1").getJSONObject("TKINFO").getInt("ISBUY"));
        // Neither screen closes when the payment is not completed.
        assertFalse(pay.isFinishing());
        assertFalse(buy.isFinishing());
    }

    @Test
    public void paidAnswerMarksBankBought() throws Exception {
        TestSupport.login();
        BuyTopActivity buy = openBuy(PAID_BANK);
        buy.findViewById(R.id.bvBuy).performClick();
        PayActivity pay = started(PayActivity.class);
        String[] result = new String[1];
        PayResultListener listener = listener(result);
        PayListenerUtils.getInstance(pay).addListener(listener);
        // Switched on before the clicks and off again in finally, so only this test gets paid
        // answers.
        PayUtils.answerPaidForTest(true);
        try {
            pay.findViewById(R.id.checkbox_payPage_weChat).performClick(); // WeChat: ptp 2
            pay.findViewById(R.id.btn_payPage).performClick();
            waitFor(() -> result[0] != null);
        } finally {
            PayUtils.answerPaidForTest(false);
            PayListenerUtils.getInstance(pay).removeListener(listener);
        }
        assertEquals("paid", result[0]);
        assertTrue(buy.isFinishing()); // registered as OnlinePayActivity, closed on success
        // The pay page closes later than the buy page, so it is checked only after idling.
        idleFor(2000);
        assertTrue(pay.isFinishing());
        assertEquals(1, call(HttpApi.TIINFO, "tkid", "26", "Perid", "1").getJSONObject("TKINFO").getInt("ISBUY"));
        // After this payment there are two orders with sta 2 for user 1.
        assertEquals(2, call(HttpApi.GETORDER, "pi", "1", "pz", "20", "perid", "1", "sta", "2").getInt("count"));
    }

    @Test
    public void ordersListDemoUsersPaidOrder() {
        TestSupport.login();
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // The demo user has one order, so the list settles at a single row.
        waitFor(() -> list.getChildCount() == 1);
        String row = shown(list.getChildAt(0));
        assertTrue(row, row.contains("10001"));
        assertTrue(row, row.contains("机动车驾驶人科目一理论题库"));
        assertTrue(row, row.contains("￥29.9"));
        // Here the time is formatted to the second, unlike the minutes on the buy page.
        assertTrue(row, row.contains(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1620633600000L))));
    }

    @Test
    public void loggedOutBuyAndOrdersSendToLogin() {
        // Without a login, both screens show a toast, finish at once and start LoginActivity.
        Activity buy = Robolectric.buildActivity(BuyTopActivity.class, bankIntent(PAID_BANK)).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(buy.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Activity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(orders.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void buyAndPayRefuseBadBanks() throws Exception {
        TestSupport.login();
        // a bank the server does not know: the page shows the error state, no price
        BuyTopActivity unknown = Robolectric.buildActivity(BuyTopActivity.class, bankIntent(999)).setup().get();
        waitFor(() -> shown(unknown.getWindow().getDecorView()).contains("加载失败"));
        assertEquals("", text(unknown, R.id.tvMoney));

        // an order for it is refused with the server's message and makes no order
        Intent payIntent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("topId", 999).putExtra("money", 9.9f);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        pay.findViewById(R.id.btn_payPage).performClick();
        // The server's refusal arrives as a toast, and afterwards no order with sta 1 exists.
        waitFor(() -> "题库不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, call(HttpApi.GETORDER, "pi", "1", "pz", "20", "perid", "1", "sta", "1").getInt("count"));
    }

    private static PayResultListener listener(String[] result) {
        // Each callback writes its own word, so the test can tell success, cancel and error apart.
        return new PayResultListener() {
            @Override
            public void onPaySuccess() {
                result[0] = "paid";
            }

            @Override
            public void onPayCancel() {
                result[0] = "unpaid";
            }

            @Override
            public void onPayError() {
                result[0] = "error";
            }
        };
    }

    private static Intent bankIntent(int topId) {
        return new Intent(RuntimeEnvironment.getApplication(), BuyTopActivity.class).putExtra("topId", topId);
    }

    /** The buy page of a bank, once its details have arrived (screens started before are dropped). */
    private static BuyTopActivity openBuy(int topId) {
        // Drains queued intents so that later nextStarted calls return only launches from this
        // page.
        while (nextStarted() != null) {
        }
        BuyTopActivity buy = Robolectric.buildActivity(BuyTopActivity.class, bankIntent(topId)).setup().get();
        // Details arrive asynchronously; a non-empty price shows they have been bound.
        waitFor(() -> text(buy, R.id.tvMoney).length() > 0);
        return buy;
    }

    private static Intent nextStarted() {
        // Consumes one queued intent per call and returns null when none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Asks the server stand-in (its state is the effect checked). */
    private static JSONObject call(String url, String... keyValues) throws Exception {
        // A TreeMap keeps parameters sorted by key, so the token is computed over a fixed order,
        // e.g. perid, pi, pz, sta.
        Map<String, String> params = new TreeMap<>();
        // keyValues alternate key and value; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder()
                .addQueryParameter("token", UriMd5Utils.getInstance().getMd5Token(params));
        params.forEach(query::addQueryParameter);
        // The reply body is parsed as one JSON object, and try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(query.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}

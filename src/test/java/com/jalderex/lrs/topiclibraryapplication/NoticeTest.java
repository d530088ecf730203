/*
 * Exercises the notice screens against the test server: the list and its per-row new marker, the
 * detail page in NoticeDelActivity with its read mark and attachment, and title search in
 * NoticeSearchListActivity. openList waits until the adapter has data and then idles so rows are
 * bound before row() reads their view holders. The detail test calls the web view's callbacks by
 * hand (onProgressChanged, shouldOverrideUrlLoading) instead of relying on a page load. It also
 * fetches the loaded URL with OkHttp to see the page content.
 */
package com.jalderex.lrs.topiclibraryapplication;

import static com.jalderex.lrs.topiclibraryapplication.TestSupport.idleFor;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.shown;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.started;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.type;
import static com.jalderex.lrs.topiclibraryapplication.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalderex.lrs.topiclibraryapplication.activity.notice.NoticeDelActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.notice.NoticeListActivity;
import com.jalderex.lrs.topiclibraryapplication.activity.notice.NoticeSearchListActivity;
import com.jalderex.lrs.topiclibraryapplication.view.webView.ProgressWebView;
import com.prilavio.hyrc_base.config.FileApi;
import com.prilavio.hyrc_base.config.HttpApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The notice list and search (GETTZGG), the notice page, its read mark and its attachment. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Before
    public void setUp() {
        // Only the first test logs in; the other two run logged out.
        TestSupport.fresh();
    }

    @Test
    public void noticeOpensItsPageMarksItReadAndItsPdfIsSavedThenOpened() throws Exception {
        TestSupport.login();
        NoticeListActivity list = openList();
        View first = row(list, 0);
        // An unread notice shows its new marker as leading text before the title.
        assertTrue(shown(first).startsWith("新 | 题库练习应用上线通知"));

        first.performClick();
        // The click queues the detail intent, which then builds NoticeDelActivity directly.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NoticeDelActivity del = Robolectric.buildActivity(NoticeDelActivity.class, open).setup().get();
        assertEquals("通知公告", ((TextView) del.findViewById(R.id.tv_title)).getText().toString());
        ProgressWebView web = del.findViewById(R.id.prWebview);
        String url = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        // Only the prefix up to token= is compared, so the token value after it is not pinned.
        assertTrue(url, url.startsWith(HttpApi.NewInfo + "?tid=1&uid=1&token="));
        String page = fetch(url); // what the web view shows
        assertTrue(page.contains("<h3>题库练习应用上线通知</h3>"));

        web.getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        // Progress 100 triggers the read mark; idling lets the reply refresh the list, where row 0
        // loses its marker and row 1 keeps it.
        idleFor(100);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvIsNew).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvIsNew).getVisibility());

        // the attachment link: the first tap downloads it and opens it in a viewer, the next opens the saved copy
        String pdf = page.replaceAll("(?s).*href=\"([^\"]+\\.pdf)\".*", "$1");
        File saved = new File(FileApi.dowFilePath + "附件app-guide.pdf");
        // Deleting any earlier copy makes the first tap take the download branch.
        saved.delete();
        // True means the web view does not navigate itself; the download runs in the background
        // and the toast signals it finished.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, pdf));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // ISO-8859-1 maps every byte to one char, so the binary file can be tested for its %PDF
        // header without decoding errors.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        // With the file now on disk, the second tap opens it with ACTION_VIEW through the app's
        // file provider, putting the encoded file name in the content URI.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, pdf));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.jalderex.lrs.topiclibraryapplication.fileprovider/download/"
                + Uri.encode(saved.getName()), view.getData().toString());
        assertEquals("application/pdf", view.getType());
        // An ordinary notice link is not overridden, so the web view loads it itself.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, HttpApi.NewInfo + "?tid=2"));
    }

    /** A PDF link outside the upload folder starts no download, so no loading dialog is left over the page. */
    @Test
    public void pdfLinkOutsideTheUploadFolderLeavesThePageUsable() {
        // The intent is built by hand with a title and loadUrl, so neither the list nor a login is
        // needed.
        Intent open = new Intent().putExtra("title", "通知公告").putExtra("loadUrl", HttpApi.NewInfo + "?tid=1&uid=1&token=");
        NoticeDelActivity del = Robolectric.buildActivity(NoticeDelActivity.class, open).setup().get();
        ProgressWebView web = del.findViewById(R.id.prWebview);
        // The override still returns true, so the page stays put; the hidden loadBaseDialog shows
        // that no download began.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, TestSupport.server().url() + "/files/rules.pdf"));
        assertFalse(del.loadBaseDialog.isShowing());
    }

    @Test
    public void searchNarrowsByTitle() {
        NoticeListActivity list = openList();
        // The right icon of the title bar opens search.
        list.findViewById(R.id.tv_rightIcon).performClick();
        NoticeSearchListActivity search = started(NoticeSearchListActivity.class);
        // The counts cover one match, a title many notices share, and no match, which shows the
        // empty state.
        assertEquals(1, search(search, "维护"));
        assertEquals("系统维护公告", ((TextView) row(search.getRecyclerView(), 0).findViewById(R.id.tvNoticeName)).getText());
        assertEquals(10, search(search, "每周练习"));
        assertEquals(0, search(search, "没有这个标题"));
        assertTrue(shown(search.getWindow().getDecorView()).contains("暂无数据"));
    }

    private static NoticeListActivity openList() {
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        // The list loads asynchronously; waiting for data and then idling lets RecyclerView lay
        // out and bind the rows row() reads.
        waitFor(() -> list.getAdapter().getData().size() > 0);
        idleFor(100);
        return list;
    }

    /** Searches by title and returns the number of notices listed. */
    private static int search(NoticeSearchListActivity search, String title) {
        type(search, R.id.etSearch, title);
        search.findViewById(R.id.tvSearch).performClick();
        // The count is read only once the loading text is gone and the views have settled.
        waitFor(() -> !shown(search.getWindow().getDecorView()).contains("加载中"));
        idleFor(100);
        return search.getAdapter().getData().size();
    }

    private static View row(NoticeListActivity list, int position) {
        return row((RecyclerView) list.findViewById(R.id.recyclerView), position);
    }

    private static View row(RecyclerView recyclerView, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // must have idled first.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String fetch(String url) throws Exception {
        // try-with-resources closes the response; body().string() reads the whole page into
        // memory.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}

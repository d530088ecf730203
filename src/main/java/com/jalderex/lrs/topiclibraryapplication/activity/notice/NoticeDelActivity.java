/*
 * Shows one notice page in a progress-bar web view built in code. The page address and title come
 * from a deep-link Uri or from intent extras, and the address's uid parameter is set to the
 * current user. When the page reports full progress, the notice id is cut from the address and
 * posted on EventBus with message id 676, which NoticeListActivity uses to mark that row read. PDF
 * links and long-pressed images go through url2bitmap, which opens a copy already in the download
 * folder or downloads the file first. initView must run before initData, since initData loads url.
 */
package com.jalderex.lrs.topiclibraryapplication.activity.notice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.jalderex.lrs.topiclibraryapplication.R;
import com.jalderex.lrs.topiclibraryapplication.utils.file.OpenFileUtil;
import com.jalderex.lrs.topiclibraryapplication.view.webView.ProgressWebView;
import com.prilavio.hyrc_base.activity.base.HyrcBaseActivity;
import com.prilavio.hyrc_base.bean.MessageBean;
import com.prilavio.hyrc_base.config.FileApi;
import com.prilavio.hyrc_base.config.HttpApi;
import com.prilavio.hyrc_base.utils.httputils.CallBackUtil;
import com.prilavio.hyrc_base.utils.httputils.HyrcHttpUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class NoticeDelActivity extends HyrcBaseActivity {


    /**
     * Container that the web view is added to at runtime; bound by NoticeDelActivity_ViewBinding.
     */
    @BindView(R.id.llweb)
    LinearLayout llweb;
    /**
     * Page address; rewritten in initView, loaded in initData, and parsed again by onSaveReadState
     * for the notice id.
     */
    private String url;
    private String title;
    private String noId;

    /**
     * Created in initData rather than from the layout, and destroyed and nulled in onDestroy.
     */
    private ProgressWebView prWebview;

    @Override
    protected int loadView() {
        return R.layout.activity_message_del;
    }

    @Override
    protected void initView() {
        final Intent intent = getIntent();
        final Uri data = intent.getData();
        // A Uri means a deep link carrying loadUrl and title query parameters; otherwise both come
        // from extras, with loadUrl defaulting to an empty string.
        if (data != null) {
            url = data.getQueryParameter("loadUrl");
            title = data.getQueryParameter("title");
        } else {
            url = intent.getExtras().getString("loadUrl", "");
            title = intent.getExtras().getString("title");
        }
        // Any exception in this block, such as a null url or no '&' in it, is swallowed and url
        // stays as read.
        try {
            // 将链接中的 uid 替换为当前用户
            String uid = url.substring(url.indexOf("uid") + 4, url.lastIndexOf("&"));
            // The value runs from just after "uid=" to the last '&', so "...?id=7&uid=0&t=1" gives
            // "0" and becomes "...uid=42..." for userId 42; nothing changes when userId is -1.
            if (uid != null && uid.equals("0") && userId != -1) {
                url = url.replace("uid=0", "uid=" + userId);
            }

            if (url != null) {
                // With "...?id=7&t=1" and userId 42 the address becomes "...?id=7&t=1&uid=42";
                // this is reached only when the substring above succeeds, which needs an '&' in
                // the address.
                if (url.indexOf("uid") == -1 && userId != -1) {
                    url = url + "&uid=" + userId;
                }
            }

        } catch (Exception e) {
        }

    }

    @Override
    protected void initData() {
        // Dark status-bar text on a white status bar, with the content fitted below it.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 1.0f)
                .statusBarColorTransformEnable(false)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true).init();
        // Any exception while building the web view is swallowed, and the title below is still
        // set.
        try {
            prWebview = new ProgressWebView(NoticeDelActivity.this);
            prWebview.setProgressColor(0xFFFF4081);
            prWebview.start();
            prWebview.setId(R.id.prWebview);
            // Clears cached content before the first load.
            prWebview.clearCache(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            prWebview.setLayoutParams(params);
            prWebview.getSettings().setCacheMode(0);
            prWebview.loadUrl(url);
            prWebview.setOnWebViewLoadProgress(new ProgressWebView.onWebViewLoadProgress() {
                @Override
                public void onLoad(WebView view, int progress) {
                    // Full progress is taken as the page having loaded; each report of 100 posts
                    // the read state.
                    if (progress == 100) {
                        onSaveReadState();
                    }
                }
            });
            prWebview.getSettings().setJavaScriptEnabled(true);
            prWebview.getSettings().setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lets an https page load http resources such as images on API 21 and above; older
                // versions keep their default.
                prWebview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            //拦截页面中的链接
            prWebview.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
                    // Any address containing ".pdf" is handed to url2bitmap, and returning true
                    // stops the web view from navigating; other links load in place.
                    if (requestUrl.indexOf(".pdf") != -1) {
                        url2bitmap(requestUrl);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            prWebview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final WebView.HitTestResult hitTestResult = prWebview.getHitTestResult();
                    // Only image hits open the save dialog; returning false for others leaves the
                    // default long-press handling.
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                            hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        // 弹出保存图片的对话框
                        AlertDialog.Builder builder = new AlertDialog.Builder(NoticeDelActivity.this);
                        builder.setMessage("图片保存到本地?");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // For these hit types getExtra holds the image address, which is
                                // then downloaded or opened like a PDF link.
                                String picUrl = hitTestResult.getExtra();
                                url2bitmap(picUrl);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                        return true;
                    }
                    return false;
                }
            });
            // Added last, once fully configured, filling llweb through the MATCH_PARENT params.
            llweb.addView(prWebview);
        } catch (Exception e) {
        }
        setTitle(true, title);
    }

    /**
     * 保存已读属性
     */
    private void onSaveReadState() {
        String noticeId = null;
        try {
            noticeId = url.substring(url.indexOf("=") + 1, url.indexOf("&", 0));
        } catch (Exception e) {
        }
        if (noticeId == null) {
            return;
        }
        // 676 is the id NoticeListActivity.logMessage checks before marking the row with this
        // notice id read.
        EventBus.getDefault().post(new MessageBean(676, noticeId));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is detached from llweb before it is destroyed, and the field is nulled so
        // the destroyed view is not reused.
        llweb.removeAllViews();
        if (prWebview != null) {
            prWebview.removeAllViews();
            prWebview.clearHistory();
            prWebview.destroy();
            prWebview = null;
        }
    }


    /**
     * The saved name is a fixed prefix plus the last path segment, so a second request for the
     * same file name opens the saved copy without downloading.
     */
    public void url2bitmap(final String fileUrl) {
        String name = "附件" + fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
        if (new File(FileApi.dowFilePath + name).exists()) {
            openShow(FileApi.dowFilePath + name);
        } else {
            int index = fileUrl.indexOf("UpLoadFiles", 1) - 1;
            if (index > -1) {
                // The loading dialog is dismissed in both callbacks.
                loadBaseDialog.show();
                HyrcHttpUtil.httpDownloadFile(HttpApi.imageHead + fileUrl.substring(index), new CallBackUtil.CallBackFile(FileApi.dowFilePath, name) {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        loadBaseDialog.dismiss();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(File file) {
                        loadBaseDialog.dismiss();
                        showToast("保存成功");
                        // Opens the downloaded copy right away, as an existing copy is opened.
                        openShow(file.getPath());
                    }
                });
            }
        }
    }

    private void openShow(String path) {
        OpenFileUtil.getInstance().openFile(NoticeDelActivity.this, new File(path));
    }


}

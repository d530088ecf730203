/*
 * Sends form POSTs, query-string GETs and plain GETs asynchronously through one shared
 * OkHttpClient. Each public method only builds a Request and hands it to request. That method
 * enqueues the call and routes the outcome to the CallBackUtil: network failures and non-2xx
 * replies both go to onError, and 2xx replies go to onSuccess along with the still-open response.
 * OkHttp runs these callbacks on its dispatcher threads, not on the main thread.
 */
package com.prilavio.hyrc_base.utils.httputils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求（OkHttp）
 */

public class HyrcHttpUtil {

    /**
     * One client serves every call, so all requests share its connection pool and dispatcher.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * POST 表单请求
     */
    public static void httpPost(String url, Map<String, ?> params, CallBackUtil<?> callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // String.valueOf turns a null value into the text "null" instead of leaving the
                // field out.
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        request(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    /**
     * GET 请求，参数拼在地址后
     */
    public static void httpGet(String url, Map<String, ?> params, CallBackUtil<?> callBack) {
        // HttpUrl.get throws IllegalArgumentException on a malformed url before anything is
        // enqueued, and addQueryParameter percent-encodes each name and value.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        request(new Request.Builder().url(builder.build()).get().build(), callBack);
    }

    /**
     * 下载文件
     */
    public static void httpDownloadFile(String url, CallBackUtil.CallBackFile callBack) {
        request(new Request.Builder().url(url).get().build(), callBack);
    }

    private static void request(Request request, final CallBackUtil<?> callBack) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful holds for status codes 200 to 299, so a redirect or error status
                // lands in onError.
                if (response.isSuccessful()) {
                    callBack.onSuccess(call, response);
                } else {
                    // The response is closed here because onError receives no response to close;
                    // on success the response is passed on open.
                    response.close();
                    callBack.onError(call, new IOException("请求失败：" + response.code()));
                }
            }
        });
    }
}

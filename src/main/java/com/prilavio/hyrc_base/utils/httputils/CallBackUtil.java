/*
 * Callback base for OkHttp requests. onSuccess parses the response on the thread that calls it,
 * closes the response, and posts the result to the main thread. A parse exception goes through
 * onError to onFailure on the main thread, so each onSuccess call ends in exactly one of
 * onResponse or onFailure. Two subclasses parse the body into a String or stream it into a file.
 */
package com.prilavio.hyrc_base.utils.httputils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调：onParseResponse 在 OkHttp 的线程里解析，onFailure / onResponse 回到主线程
 */

public abstract class CallBackUtil<T> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 解析返回内容（网络线程）
     */
    public abstract T onParseResponse(Call call, Response response) throws Exception;

    /**
     * 请求失败（主线程）
     */
    public abstract void onFailure(Call call, Exception e);

    /**
     * 请求成功（主线程）
     */
    public abstract void onResponse(T response);

    void onSuccess(final Call call, Response response) {
        final T result;
        // The response is closed in finally on both paths, so the parser must finish reading the
        // body before it returns.
        try {
            result = onParseResponse(call, response);
        } catch (Exception e) {
            // After a parse exception, onResponse is not called; the error is posted to onFailure
            // instead.
            onError(call, e);
            return;
        } finally {
            response.close();
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    void onError(final Call call, final Exception e) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    /**
     * 返回字符串
     */
    public abstract static class CallBackString extends CallBackUtil<String> {

        @Override
        public String onParseResponse(Call call, Response response) throws Exception {
            // string() reads the whole body into memory.
            return response.body().string();
        }
    }

    /**
     * 下载文件：把返回内容写入 dir/name，返回该文件
     */
    public abstract static class CallBackFile extends CallBackUtil<File> {

        private final String mDestFileDir;
        private final String mDestFileName;

        public CallBackFile(String destFileDir, String destFileName) {
            mDestFileDir = destFileDir;
            mDestFileName = destFileName;
        }

        @Override
        public File onParseResponse(Call call, Response response) throws Exception {
            File dir = new File(mDestFileDir);
            // The mkdirs result is not checked; if the folder can't be created, FileOutputStream
            // throws, and onSuccess sends that to onFailure.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, mDestFileName);
            InputStream is = response.body().byteStream();
            // FileOutputStream truncates an existing file with the same name, so an earlier
            // download is overwritten.
            OutputStream os = new FileOutputStream(file);
            try {
                // Copies at most 8192 bytes per read until read returns -1.
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
                os.flush();
            } finally {
                // Both streams are closed even when the copy throws, and the exception still
                // reaches onSuccess.
                os.close();
                is.close();
            }
            return file;
        }
    }
}

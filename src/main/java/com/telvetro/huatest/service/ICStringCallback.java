/*
 * Turns an OkHttp callback into text callbacks on the main thread. A successful body is read on
 * OkHttp's thread and posted to onResponse. A network failure or a non-2xx status goes through
 * onFailure and is posted to onError. onAfter follows either path, and subclasses override the
 * empty hooks.
 */
package com.telvetro.huatest.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telvetro.huatest.util.ToastUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Delivers a server answer as text on the main thread: onResponse or onError, then onAfter.
 */
public class ICStringCallback implements Callback {
    protected Context context;
    /**
     * Bound to the main looper, so every hook runs on the UI thread whatever thread OkHttp calls
     * back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ICStringCallback(Context context) {
        this.context = context;
    }

    public void onError(Call call, Exception e) {
    }

    public void onResponse(String response) {
    }

    public void onAfter() {
    }

    /**
     * Called when the request was repeated after logging in again.
     */
    public void onLoginAgainSuccess() {
    }

    /**
     * Shows a fixed network-failure toast using the stored context.
     */
    public void handleError(Exception e) {
        ToastUtils.show(context, "网络连接失败，请稍后重试");
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onError(call, e);
                onAfter();
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // A non-2xx status becomes an IOException so it takes the failure path; a 500, for
            // example, reaches onError with "HTTP 500".
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The body is read before posting because the response is closed in finally as soon as
            // this method returns.
            final String body = response.body().string();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onResponse(body);
                    onAfter();
                }
            });
        } catch (IOException e) {
            onFailure(call, e);
        } finally {
            response.close();
        }
    }
}

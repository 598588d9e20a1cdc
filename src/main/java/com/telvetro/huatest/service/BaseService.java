package com.telvetro.huatest.service;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Base of the server services: the server address and form posts.
 */
public class BaseService {
    protected static final OkHttpClient client = new OkHttpClient();

    /**
     * The server address, from the system property huatest.baseUrl.
     */
    public static String getNewBaseUrl() {
        return System.getProperty("huatest.baseUrl", "http://localhost:8080");
    }

    /**
     * Posts the name/value pairs as a form to the path on the server.
     */
    protected void post(String path, ICStringCallback callback, String... params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            builder.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        send(getNewBaseUrl() + path, builder.build(), callback);
    }

    protected void send(String url, RequestBody body, okhttp3.Callback callback) {
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}

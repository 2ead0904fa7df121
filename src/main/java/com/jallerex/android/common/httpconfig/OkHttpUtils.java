/*
 * Keeps one lazily created OkHttpClient with 10-second timeouts and posts JSON through it
 * synchronously. The timed post clones the shared client, so its timeouts leave other calls
 * unchanged. The tagged post uses the shared client directly. Both block the calling thread and
 * return the body on a 2xx status and null otherwise; network errors throw IOException.
 */
package com.jallerex.android.common.httpconfig;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 共用的 OkHttpClient 与同步 JSON post；请求失败（非 2xx）时返回 null。
 */
public class OkHttpUtils {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    /**
     * synchronized, so concurrent first calls create only one client.
     */
    public static synchronized OkHttpClient init() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(10, TimeUnit.SECONDS);
            client.setReadTimeout(10, TimeUnit.SECONDS);
            client.setWriteTimeout(10, TimeUnit.SECONDS);
        }
        return client;
    }

    /**
     * @param overTime 超时时间，秒
     */
    public static String post(String url, String json, int overTime) throws IOException {
        OkHttpClient c = init().clone();
        c.setConnectTimeout(overTime, TimeUnit.SECONDS);
        c.setReadTimeout(overTime, TimeUnit.SECONDS);
        c.setWriteTimeout(overTime, TimeUnit.SECONDS);
        return execute(c, new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    /**
     * An Integer object, unlike an int literal, binds to this overload and becomes a tag rather
     * than a timeout.
     */
    public static String post(String url, String json, Object tag) throws IOException {
        return execute(init(), new Request.Builder().url(url).post(RequestBody.create(JSON, json)).tag(tag).build());
    }

    private static String execute(OkHttpClient c, Request request) throws IOException {
        Response response = c.newCall(request).execute();
        // The body is read in full before the status check, which also closes it.
        String body = response.body().string();
        return response.isSuccessful() ? body : null;
    }
}

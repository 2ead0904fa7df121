/*
 * Sends JSON POST requests, either blocking on the caller's thread or as background tasks whose
 * outcome is delivered through the default EventBus. The eager singleton gets its client from
 * OkHttpUtils.init() once, and that client serves the String post and cancel(tag). The map-based
 * posts wrap the parameters in a NetTask and hand it to an AsyncTask executor. The task delegates
 * the request and signing to HttpHelper, parses the reply with HttpHelper's Gson, and posts either
 * the parsed entity or an ErrorEvent. Callers must subscribe on EventBus to the entity class and
 * to ErrorEvent to see results.
 */
package com.jallerex.android.common.httpconfig;

import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.jallerex.android.common.AppConfig;
import com.jallerex.android.common.ErrorEvent;
import com.jallerex.android.common.config.UserInfoInstance;
import com.caltanex.paylib.BaseEntity;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.TreeMap;

public class EnginHelper {
    /**
     * JSON请求
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created at class load; the private constructor means get() always returns this one instance.
     */
    private static EnginHelper helper = new EnginHelper();
    public final int OK = 0;
    public final int ERROR = -1;
    private GsonBuilder gsonBuilder = new GsonBuilder();
    public Double apiVersion = 1.0;
    private OkHttpClient okHttpClient ;

    private EnginHelper() {
        okHttpClient = OkHttpUtils.init();
    }

    public static EnginHelper get() {
        return helper;
    }

    /**
     * 启动线程
     *
     * @param runnable
     */
    public void runOnThread(Runnable runnable) {
        // Above API 11 tasks run concurrently on the shared pool; otherwise they run one at a time
        // in submission order.
        if (Build.VERSION.SDK_INT > 11) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
        } else {
            AsyncTask.SERIAL_EXECUTOR.execute(runnable);
        }
    }



    @NonNull
    public Gson getGson() {
        // Each call reconfigures the same builder and builds a new Gson: only @Expose fields are
        // handled, nulls are written, and complex map keys are written as arrays.
        return gsonBuilder.serializeNulls().enableComplexMapKeySerialization().excludeFieldsWithoutExposeAnnotation().setVersion(apiVersion).create();
    }

    /**
     * 网络请求前检测
     *
     * @return OK or ERROR
     */
    public int cheackBeforeDoNetWork() {
        // Posts the ErrorEvent before returning ERROR, so subscribers hear about the missing
        // network even if the caller ignores the return value.
        if (!AppConfig.hasNetwork()) {
            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.ERROR_NETWORK, "没有网络"));
            return ERROR;
        }
        return OK;
    }



    public void cancel(Object tag) {
        okHttpClient.cancel(tag);
    }

    /**
     * Blocks the calling thread. Returns the body text for a 2xx reply, and null for a non-2xx
     * reply, for no network, or for any exception; an exception also posts an ErrorEvent with code
     * ERROR.
     */
    public String post(String url, String json, Object tag) {
        try {
            if (cheackBeforeDoNetWork() == OK) {
                RequestBody body = RequestBody.create(JSON, json);
                Request request = new Request.Builder().url(url).post(body).tag(tag).build();
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                // Closing the unread body of a failed reply releases its connection.
                response.body().close();
            } else {
                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.ERROR_NETWORK, "没有网络"));

            }
        } catch (Exception e) {
            EventBus.getDefault().post(new ErrorEvent(ERROR, "网络超时或解析异常"));
        }
        return null;
    }

    /**
     * Passes isCheckLogin as false, so a token error comes back as an ordinary entity instead of a
     * token ErrorEvent.
     */
    public <RESULT extends BaseEntity> void post(String url, Map<String, Object> params, Class<RESULT> tClass, Object tag) {
        post(false,url,params,tClass,tag);
    }

    /**
     * Returns at once. The result reaches EventBus later from an executor thread.
     */
    public <RESULT extends BaseEntity> void post(boolean isCheckLogin, String url, Map<String, Object> params, Class<RESULT> tClass, Object tag) {
        NetTask<RESULT> netTask = new NetTask<>(isCheckLogin,params, url, tag, tClass);
        runOnThread(netTask);
    }

    class NetTask<RESULT extends BaseEntity> implements Runnable {

        private String url;
        private Object tag;
        private boolean isCheckLogin = false;
        /**
         * Keys are compared ignoring case, so "Token" and "token" collapse into one entry and the
         * last one put wins. Keys must be Strings because the comparator casts them.
         */
        private TreeMap<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        private Class<RESULT> tClass;
        public NetTask(boolean isCheckLogin, Map params, String url, Object tag, Class<RESULT> tClass) {
            this.params.putAll(params);
            this.isCheckLogin = isCheckLogin;
            this.url = url;
            this.tag = tag;
            this.tClass = tClass;
        }

        @Override
        public void run() {

            try {
                // HttpHelper signs this map, adding a "sign" entry, and runs the request
                // synchronously on this worker thread.
                String post = HttpHelper.getInstance().post(url, params);
                Log.i("ContentValues", "run: " + post);
                RESULT t = HttpHelper.getGson().fromJson(post, tClass);
                // The token check runs only when isCheckLogin is set. If resultCode is "1" and the
                // errors text mentions "token", a token ErrorEvent is posted and the stored user
                // info is cleared, and the entity itself is not posted.
                if (t != null && isCheckLogin && ("1".equals(t.resultCode) && t.errors.contains("token"))) {
                    EventBus.getDefault().post(new ErrorEvent(ErrorEvent.ERROR_TOKEN, ""));
                    UserInfoInstance.getInstance().clearUserInfo();
                }else if(t != null){
                    EventBus.getDefault().post(t);
                }else {
                    // Gson returns null for an empty body, so an empty reply ends up here as an
                    // unknown error.
                    EventBus.getDefault().post(new ErrorEvent(ERROR, "未知错误"));
                }
            } catch (Exception e) {
                // IO failures and JSON syntax errors alike end up as this single timeout-or-parse
                // ErrorEvent.
                EventBus.getDefault().post(new ErrorEvent(ERROR, "网络超时或解析异常"));
            }

        }
    }
}

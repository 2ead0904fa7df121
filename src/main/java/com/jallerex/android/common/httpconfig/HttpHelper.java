/*
 * Builds signed JSON POST requests and runs them either blocking or through OkHttp's async queue.
 * Map parameters go through getJsonBody, which adds a "sign" entry with SignUtil.putSign and
 * serializes with the @Expose-only Gson. buildJsonRequest then wraps that string in a JSON body.
 * The async post parses the reply into the caller's BaseEntity subclass and posts it, or an
 * ErrorEvent, on EventBus. The blocking posts return the body text: the static ones go through
 * OkHttpUtils, and the instance ones use this class's own client.
 */
package com.jallerex.android.common.httpconfig;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.jallerex.android.common.AppConfig;
import com.jallerex.android.common.ErrorEvent;
import com.jallerex.android.common.L;
import com.caltanex.paylib.BaseEntity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求配置
 */
public class HttpHelper {

    private OkHttpClient client;

    /**
     * JSON请求
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Passed to Gson's setVersion in getGson.
     */
    private static double GSON_VERSION = 1.0;
    private static GsonBuilder gsonBuilder = new GsonBuilder();
    /**
     * Eager singleton; the constructor sets client, so instance methods always have a client.
     */
    private static HttpHelper ourInstance = new HttpHelper();
    public final static int OK = 0;
    public final static int ERROR = -1;

    public static HttpHelper getInstance() {
        return ourInstance;
    }

    private HttpHelper() {
        // Each phase (connect, read, write) times out after 10 seconds, and failed connections are
        // retried.
        if (client == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient();
                    client.setConnectTimeout(10, TimeUnit.SECONDS);
                    client.setReadTimeout(10, TimeUnit.SECONDS);//设置读取超时时间
                    client.setWriteTimeout(10, TimeUnit.SECONDS);//设置写的超时时间
                    client.setRetryOnConnectionFailure(true);

                }
            }
        }
    }

    /**
     * 构建请求信息
     *
     * @param url
     * @param params
     * @param tag
     * @return
     */
    public Request buildJsonRequest(String url, Map<String, String> params, Object tag) {
        // The caller's map is changed, because signing puts "sign" into it.
        return buildJsonRequest(url, getJsonBody(params), tag);
    }

    /**
     * 构建自定义的post请求信息
     *
     * @param url
     * @param jsonParams json参数
     * @param tag
     * @return
     */
    private Request buildJsonRequest(String url, String jsonParams, Object tag) {
        RequestBody body = RequestBody.create(JSON, jsonParams);
        L.e("****** 请求地址:", url);
        L.i("****** 请求JSON:", jsonParams);
        return new Request.Builder().url(url).post(body).tag(tag).build();
    }

    /**
     * 发起post请求，返回请求中的string值
     *
     * @param url        请求的url
     * @param jsonParams json参数
     * @return
     * @throws IOException
     */
    public static String post(String url, String jsonParams, int overTime) throws IOException {
        // A null or empty result is turned into "", so callers never get null; IOExceptions still
        // propagate.
        String result = OkHttpUtils.post(url, jsonParams, overTime);
        if (TextUtils.isEmpty(result)) {
            result = "";
        }

        return result;
    }

    /**
     * 同步post请求
     *
     * @param url        请求的url
     * @param jsonParams 请求参数
     * @return
     * @throws IOException
     */
    public static String post(String url, String jsonParams, Object tag) throws IOException {
        // Returns "" both when there is no network, which also posts ErrorEvent code 1, and when
        // the body is empty, so callers cannot tell the two apart by the value alone.
        if (cheackBeforeDoNetWork() == OK) {
            String s = OkHttpUtils.post(url, jsonParams, tag);
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        } else {
            EventBus.getDefault().post(new ErrorEvent(1, "您没有开启网络"));
        }
        return "";
    }

    /**
     * 网络请求前检测
     *
     * @return 0 -1
     */
    public static int cheackBeforeDoNetWork() {
        if (!AppConfig.hasNetwork()) {
            return ERROR;
        }
        return OK;
    }

    /**
     * json方式post请求
     *
     * @param url    请求的url
     * @param params 请求参数
     * @param result 定义返回的json实体类
     * @param <T>    返回
     */
    public <T extends BaseEntity> void post(String url, Map<String, String> params, final Class<T> result) {
        // enqueue returns at once and the callbacks run on an OkHttp thread. EventBus subscribers
        // therefore receive events on that thread unless their thread mode switches it.
        ourInstance.client.newCall(buildJsonRequest(url, params, null)).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                L.e("****** onFailure", e.getMessage());
                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.UNKNOW_ERROR, "请求服务器失败"));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                L.e("****** onResponse", response.toString());
                if (response.isSuccessful()) {
                    // The catch block inspects this default when reading the body itself throws.
                    // "Exception error" has no "token" and is not JSON, so that path ends in the
                    // data-error event.
                    String string = "Exception error";
                    try {
                        string = response.body().string();
                        L.d("****** 返回JSON", "onResponse :" + string);
                        T t = getGson().fromJson(string, result);
                        if (t == null) {
                            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.UNKNOW_ERROR, new Exception("数据错误")));
                        } else {
                            // Here a token error posts the token ErrorEvent and then still posts
                            // the entity, and stored user info is left untouched, unlike NetTask.
                            if ("1".equals(t.resultCode) && t.errors.contains("token")) {
                                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.ERROR_TOKEN, new Exception("需要重新登录")));
                            }
                            EventBus.getDefault().post(t);
                        }
                    } catch (Exception e) {
                        // On a parse failure, raw text mentioning "token" means re-login.
                        // Otherwise the "errors" field becomes the message, e.g. {"errors":"bad"}
                        // gives an ErrorEvent carrying "bad"; text that is not JSON, or has no
                        // such field, gives the data error.
                        if (string.contains("token")) {
                            EventBus.getDefault().post(new ErrorEvent(ErrorEvent.ERROR_TOKEN, new Exception("需要重新登录")));
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String errors = jsonObject.getString("errors");
                                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.UNKNOW_ERROR, new Exception(errors)));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                EventBus.getDefault().post(new ErrorEvent(ErrorEvent.UNKNOW_ERROR, new Exception("数据错误")));
                            }
                        }
                    }

                } else {
                    // A non-2xx status closes the body and reports its code, e.g. a 500 reply
                    // yields a message containing 500.
                    response.body().close();
                    EventBus.getDefault().post(new ErrorEvent(ErrorEvent.UNKNOW_ERROR, new Exception("服务器请求返回" + response.code() + "错误")));
                }
            }
        });
    }

    public static String getJsonBody(Map<String, String> params) {
        // putSign changes and returns the same map, so the JSON includes "sign". Map entries are
        // not subject to the @Expose filter.
        String json = HttpHelper.getGson().toJson(SignUtil.putSign(params));
        L.d("json",json);
        return json;
    }


    public static Gson getGson() {
        // Same configuration as EnginHelper.getGson, applied again to a shared static builder on
        // every call.
        return gsonBuilder.serializeNulls().enableComplexMapKeySerialization().excludeFieldsWithoutExposeAnnotation().setVersion(GSON_VERSION).create();
    }


    public String post(String url, Map<String, String> map) throws IOException {
        // Signs the map, then blocks until the reply is read.
        return post(url, getJsonBody(map));
    }

    public String post(String url,String json) throws IOException {
        // Runs on the caller's thread and returns the body whatever the status code. The tag is
        // null, so this call cannot be cancelled by tag, and IOExceptions propagate.
        return ourInstance.client.newCall(buildJsonRequest(url, json, null)).execute().body().string();
    }
}

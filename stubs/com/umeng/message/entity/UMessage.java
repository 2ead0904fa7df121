// Stand-in for Umeng push's com.umeng.message.entity.UMessage (not served here): the fields read
// from a push message's body, e.g. new UMessage(new JSONObject("{\"body\":{\"after_open\":\"go_custom\",\"custom\":\"app://...\"}}")).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String after_open;
    public String url;
    public String activity;
    public String custom;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        after_open = body.optString("after_open");
        url = body.optString("url");
        activity = body.optString("activity");
        custom = body.optString("custom");
    }
}

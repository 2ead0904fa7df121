/*
 * Handles taps on push notifications from the Umeng message SDK. URLs that contain a fixed host
 * fragment and do not end in .apk, and every custom action, are opened as a URI in the activity
 * class given to the constructor; other taps fall back to the SDK's default handling.
 */
package com.jallerex.android.common.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class CustomNotificationHandler extends UmengNotificationClickHandler {
    private static final String TAG = CustomNotificationHandler.class.getName();
    /**
     * Target activity for the URI intents; the raw Class type lets any activity class be passed.
     */
    private final Class mHandClazz;

    public CustomNotificationHandler(Class hand) {
        this.mHandClazz = hand;

    }

    @Override
    public void dismissNotification(Context context, UMessage msg) {
        // 点击消息后，当前消息消失,将不会显示在通知栏
        super.dismissNotification(context, msg);
    }

    @Override
    public void launchApp(Context context, UMessage msg) {
        super.launchApp(context, msg);
        Map<String, String> param = new HashMap<>();
        param.put("action", "launch_app");
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
        Map<String, String> param = new HashMap<>();
        param.put("action", "open_activity");
    }


    @Override
    public void openUrl(Context context, UMessage msg) {
        // URLs without the fragment, and .apk links on that host, go to the superclass. A matching
        // URL is passed as intent data for the target activity to read.
        if (msg.url.contains("shop.example") && !msg.url.endsWith(".apk")) {
            Uri uri = Uri.parse(msg.url);
            Intent intent = new Intent(context, mHandClazz);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context passed to the handler need not
            // be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        } else {
            super.openUrl(context, msg);
        }

    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // msg.custom is parsed as a URI as it stands, so its format must suit the target activity.
        Uri uri = Uri.parse(msg.custom);
        Intent intent = new Intent(context, mHandClazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        context.startActivity(intent);


    }

    @Override
    public void autoUpdate(Context context, UMessage msg) {
        super.autoUpdate(context, msg);
        Map<String, String> param = new HashMap<>();
        param.put("action", "auto_update");
    }
}

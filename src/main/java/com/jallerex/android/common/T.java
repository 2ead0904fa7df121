/*
 * Shows short toasts using the application context from AppConfig.
 */
package com.jallerex.android.common;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具，可在任意线程调用；消息为 null 时不显示。
 */
public class T {
    public static void showShort(final String msg) {
        if (msg == null) {
            return;
        }
        // Off the main thread, the call reposts itself to the main looper, where this check passes
        // and the toast is shown.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showShort(msg);
                }
            });
            return;
        }
        Toast.makeText(AppConfig.context, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Helpers that show or hide a view, using GONE so a hidden view also gives up its layout space.
 */
package com.jallerex.android.common.tools;

import android.os.Handler;
import android.view.View;

public class ViewStatusUtils {
    public static void splashChange(boolean is, final View view) {
        if (is) {
            view.setVisibility(View.VISIBLE);
            // new Handler() binds to the calling thread's Looper, so callers need a Looper thread.
            // After 2000 ms the view is set GONE even if it was shown again in the meantime.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, 2000);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void customVisible(boolean is, final View view) {
        if (is) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}

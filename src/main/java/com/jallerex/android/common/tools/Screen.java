/*
 * Converts dp to pixels, rounded to the nearest pixel.
 */
package com.jallerex.android.common.tools;

import android.content.Context;

public class Screen {
    public static int dp2px(Context context, int dp) {
        // 10dp at density 2.75 gives 27.5 + 0.5, which truncates to 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Declares one callback that passes a WebView and its received title string.
 */
package com.jallerex.android.ui.listener;

import android.webkit.WebView;

public interface WebTitleListener {

    void onReceivedTitle(WebView view, String title);

}

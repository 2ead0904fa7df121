package com.jallerex.android.ui.listener;

import android.webkit.WebView;

/**
 * The WebView is passed so the handler can act on the url itself.
 */
public interface UrlHandler {
    /**
     * 处理url
     * @param url
     * @return 是否已处理
     */
    boolean handlerUrl(WebView webView,String url);
}

package com.jallerex.android.ui.listener;

import android.webkit.WebView;

/**
 * Returning false from either callback leaves the default handling in place.
 */
public interface WebLoadListener {

    /**
     * 网页错误监听
     * @param view
     * @param errorCode
     * @param description
     * @return true 取消默认处理
     */
     boolean onErrorLoading(WebView view,int errorCode, String description);

    /**
     * 加载完成
     * @param view
     * @param url
     * @return  true 取消默认处理
     */
    boolean onEndLoading(WebView view, String url);

}

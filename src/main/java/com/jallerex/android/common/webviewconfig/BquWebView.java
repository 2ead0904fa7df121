package com.jallerex.android.common.webviewconfig;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallerex.android.ui.UrlHandlerUtils;
import com.jallerex.android.ui.listener.UrlHandler;
import com.jallerex.android.ui.listener.UserStatusHandler;
import com.jallerex.android.ui.listener.WebLoadListener;
import com.jallerex.android.ui.listener.WebTitleListener;

/**
 * 应用内网页：加载时由 statusHandler 加上登录 Tick 和版本号；页面内链接先交给 urlHandler，
 * 它未处理的 app:// 链接由 UrlHandlerUtils 打开对应界面；加载完成、出错、标题交给各监听。
 */
public class BquWebView extends WebView {
    private UrlHandler urlHandler;
    private WebLoadListener webLoadListener;
    private UserStatusHandler statusHandler;
    private WebTitleListener titleListener;

    public BquWebView(Context context) {
        this(context, null);
    }

    public BquWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; the custom handler
                // gets the first chance to handle it.
                if (urlHandler != null && urlHandler.handlerUrl(view, url)) {
                    return true;
                }
                if (url.startsWith("app://")) {
                    return UrlHandlerUtils.newInstance(getContext()).checkUrlHandler(url);
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A listener that returns true has fully handled the event, so the default
                // handling is skipped; the same holds for errors below.
                if (webLoadListener == null || !webLoadListener.onEndLoading(view, url)) {
                    super.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (webLoadListener == null || !webLoadListener.onErrorLoading(view, errorCode, description)) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleListener != null) {
                    titleListener.onReceivedTitle(view, title);
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        if (statusHandler != null) {
            // The login tick is added first, and the version is then added to that result; with no
            // handler the URL is loaded unchanged.
            url = statusHandler.addAppVersion(statusHandler.addTickToUrlIfLogin(url), getContext());
        }
        super.loadUrl(url);
    }

    public void setUrlHandler(UrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }

    public void setWebLoadListener(WebLoadListener webLoadListener) {
        this.webLoadListener = webLoadListener;
    }

    public void setStatusHandler(UserStatusHandler statusHandler) {
        this.statusHandler = statusHandler;
    }

    public void setTitleListener(WebTitleListener titleListener) {
        this.titleListener = titleListener;
    }
}

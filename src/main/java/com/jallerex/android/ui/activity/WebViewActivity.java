/*
 * Shows the URL from the url extra in a BquWebView and keeps the activity title in step with the
 * page title; start builds the launching intent.
 */
package com.jallerex.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jallerex.android.R;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.common.webviewconfig.BquWebView;
import com.jallerex.android.ui.BaseActivity;
import com.jallerex.android.ui.listener.WebTitleListener;

/**
 * 网页，标题取网页标题
 */
public class WebViewActivity extends BaseActivity {

    @BindView(R.id.webView)
    BquWebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        setHaveHead();
        // Set before the first loadUrl so that load already gets the tick and version added by the
        // user info instance.
        webView.setStatusHandler(UserInfoInstance.getInstance());
        webView.setTitleListener(new WebTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each title the page reports replaces the header title, so navigating to another
                // page updates it too.
                setTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * context可以不是Activity，所以加NEW_TASK
     */
    public static void start(Context context, String url) {
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("url", url);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }
}

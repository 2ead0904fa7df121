/*
 * Routes an in-app url to a screen. A user who is not logged in always goes to login. For a
 * logged-in user, the raw url is matched case-insensitively against APICanstanst patterns in a
 * fixed order; the first match opens its native screen, and no match opens the rewritten, ticketed
 * address in WebViewActivity. checkUrlHandler fills rawUrl, which check reads.
 */
package com.jallerex.android.ui;

import android.content.Context;

import com.jallerex.android.common.config.APICanstanst;
import com.jallerex.android.common.config.UserInfoInstance;
import com.jallerex.android.ui.activity.ApplyActivity;
import com.jallerex.android.ui.activity.LoginActivity;
import com.jallerex.android.ui.activity.OrderListActivity;
import com.jallerex.android.ui.activity.PublishActivity;
import com.jallerex.android.ui.activity.UserOrderListActivtity;
import com.jallerex.android.ui.activity.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHandlerUtils {
    private String urlPath;
    public static int type = 0;
    private String rawUrl;
    private Context mContext;

    public static UrlHandlerUtils newInstance(Context context) {
        UrlHandlerUtils util = new UrlHandlerUtils();
        util.mContext = context;
        return util;
    }

    /**
     * Always returns true, whichever screen it opens.
     */
    public boolean checkUrlHandler(String url) {
        rawUrl = url;
        // Matching uses the raw url kept in rawUrl. Only the opened address gets the host rewrite
        // and the login ticket.
        url = url.replace("app:/", APICanstanst.WEB_IP);
        urlPath = UserInfoInstance.getInstance().addTickToUrlIfLogin(url);
        if (!UserInfoInstance.getInstance().isLogin()) {
            // The url itself is dropped here; only the login screen opens.
            LoginActivity.start(mContext, LoginActivity.class);
        } else if (check(APICanstanst.ReceiveSpeed)) {
            OrderListActivity.start(mContext, 1);
        } else if (check(APICanstanst.ReceiveDirect)) {
            OrderListActivity.start(mContext, 2);
        } else if (check(APICanstanst.AddOrder)) {
            PublishActivity.start(mContext, PublishActivity.class);
        } else if (check(APICanstanst.MyOrder)) {
            UserOrderListActivtity.start(mContext);
        } else if (check(APICanstanst.Apply)) {
            ApplyActivity.start(mContext, ApplyActivity.class);
        } else {
            WebViewActivity.start(mContext, urlPath.replace("app:/", APICanstanst.WEB_IP));
        }
        return true;
    }

    public boolean check(String regex) {
        // Each call compiles the pattern string as a regex, and find accepts a match anywhere in
        // rawUrl, not only the whole url.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(rawUrl);
        return matcher.find();
    }
}

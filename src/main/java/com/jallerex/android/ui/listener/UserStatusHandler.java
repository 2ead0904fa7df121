package com.jallerex.android.ui.listener;

import android.content.Context;

/**
 * Strings are immutable, so callers must use the url each method returns.
 */
public interface UserStatusHandler {
    /**
     * 如果用户登录,此接口处理对url添加tick
     * @param url
     * @return 返回处理完成的url
     */
    String addTickToUrlIfLogin(String url);

    /**
     * 添加参数
     * @param url
     * @param context
     * @return
     */
    String addAppVersion(String url, Context context);
}

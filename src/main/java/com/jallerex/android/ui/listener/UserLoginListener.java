package com.jallerex.android.ui.listener;

/**
 * 用户登录监听
 */
public interface UserLoginListener {

    /**
     * 用户登录成功
     */
    void onUserLoginSuccess();

    /**
     * 用户登录取消
     */
    void onUserCancelLogin();
}

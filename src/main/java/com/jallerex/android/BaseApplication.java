/*
 * Sets up app-wide state once, when the process starts. AppConfig.init must run first, because SP,
 * T and AppConfig.hasNetwork read the context it stores. ShareSDK and the push click handler are
 * set up after it.
 */
package com.jallerex.android;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.jallerex.android.common.AppConfig;
import com.jallerex.android.common.tools.CustomNotificationHandler;
import com.jallerex.android.ui.activity.DispacherUmengPushActivity;
import com.umeng.message.PushAgent;

/**
 * 应用入口：保存 SP、T、AppConfig 使用的 context，注册推送点击处理，初始化第三方登录。
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.init(this);
        ShareSDK.initSDK(this);
        PushAgent.getInstance(this).setNotificationClickHandler(new CustomNotificationHandler(DispacherUmengPushActivity.class));
    }
}

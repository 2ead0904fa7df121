/*
 * Decides whether the main screen opens with the guide or the splash, then finishes itself. It
 * also posts an ErrorEvent when no member id or token is stored.
 */
package com.jallerex.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.jallerex.android.common.AppConfig;
import com.jallerex.android.common.ErrorEvent;
import com.jallerex.android.common.SP;
import com.jallerex.android.ui.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * 启动首页或者启动引导页
 */
public class SplashActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //App是否第一次启动
        boolean isFristStart = (boolean) SP.get("App_init",true);
        //已存储的引导页版本号(默认为0)和版本名
        int version = (int) SP.get("guide_version_code",0);
        String versionName = (String) SP.get("GUIDE_VERSIONNAME","");
        int NewVersion= AppConfig.getVersionCode(this);
        String NewGuideVersionName = AppConfig.getVersionName(this);
        // Only the first three characters of the version name are kept, so "1.2.3" and "1.2.5"
        // both become "1.2".
        if(!TextUtils.isEmpty(NewGuideVersionName)&&NewGuideVersionName.length()>=3){
            NewGuideVersionName=NewGuideVersionName.subSequence(0,3).toString();
        }
        //登陆信息是否过期-->跳入相应页面
        initAndCheckToken();
        boolean showGuide = false;
        boolean showSplash = false;
        // Splash is chosen when this is not the first start and either the version code has not
        // grown or the short name is unchanged. With stored 5 and "1.2", a new 6 and "1.2" gives
        // the splash, while "1.3" gives the guide and saves the new values.
        if (!isFristStart && (NewVersion <= version || NewGuideVersionName.equals(versionName))) {
            showSplash = true;
        }else {
            showGuide = true;
            SP.put("guide_version_code",NewVersion);
            SP.put("GUIDE_VERSIONNAME",NewGuideVersionName);
        }
        MainActivity.start(this,showGuide,showSplash);

        finish();
    }

    private void initAndCheckToken() {
        String memberId = (String) SP.get("user_member_id" , "");
        String Token = (String) SP.get("user_token", "");
        if(TextUtils.isEmpty(memberId)||TextUtils.isEmpty(Token)){
            EventBus.getDefault().post(new ErrorEvent(1,""));
        }
    }

}

// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (not served here): WeChat is its only platform.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static Platform wechat;

    public static void initSDK(Context context) {
        wechat = new Wechat();
    }

    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? wechat : null;
    }
}

/*
 * Keeps the application context in a static field and uses it for app-level queries: network state
 * from ConnectivityManager, and version name and code from the package manager. init must run
 * before hasNetwork, SP or T is used, or those dereference a null context.
 */
package com.jallerex.android.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用信息：版本号、版本名、网络状态。context 由 Application 通过 init 设置，SP 与 T 也用它。
 */
public class AppConfig {
    public static Context context;

    public static void init(Context c) {
        context = c;
    }

    public static boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having no active network also gives false.
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name here, and 0 below, stand for a package the system cannot find.
            return "";
        }
    }

    public static int getVersionCode(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}

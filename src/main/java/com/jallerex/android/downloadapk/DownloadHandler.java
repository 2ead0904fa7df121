/*
 * Runs an app-update flow on the main thread. An UpDataEntity event checks the version fields and
 * may open a dialog with this object as its DialogInterface. Dismissing the dialog starts a
 * download thread, and cancelling it ends the activity when the update is forced. handleMessage
 * turns messages 1 to 3 into a zero-progress notice, a progress or completion update, and
 * installing the File carried in msg.obj.
 */
package com.jallerex.android.downloadapk;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jallerex.android.common.AppConfig;
import com.jallerex.android.common.T;
import com.jallerex.android.common.httpconfig.NotificationUtil;
import com.jallerex.android.ui.activity.MainActivity;

import de.greenrobot.event.EventBus;

import java.io.File;

public class DownloadHandler extends Handler implements DialogInterface {

    /**
     * This name is static and is overwritten from the last path segment of each download URL, so
     * every instance shares it.
     */
    public static String fileName = "app-release.apk";
    private boolean showNotice = false, isForce;
    private MainActivity activity;
    private updateUIThread mUpdateUIThread;
    private NotificationUtil notication;
    private String downUrl;

    public DownloadHandler(MainActivity context, NotificationUtil notification) {
        this.activity = context;
        this.notication = notification;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                notication.notication(0L);
                break;
            case 2:
                // Progress is read from the thread created in dismiss, and once that thread
                // reports completion only a toast is shown.
                if (!mUpdateUIThread.isCompleted()) {
                    notication.notication(mUpdateUIThread.getDownloadPercent(), mUpdateUIThread.getDownloadSpeed());
                } else {
                    T.showShort("下载完成");
                }
                break;
            case 3:
                File f = (File) msg.obj;
                notication.install(f);
                break;
        }
        super.handleMessage(msg);
    }

    public void onEventMainThread(UpDataEntity event) {
        if (event != null) {
            // The sticky event is removed so it is not delivered again to later subscribers.
            EventBus.getDefault().removeStickyEvent(event);
        }
        if (event != null && "0".equals(event.resultCode)) {
            if (!TextUtils.isEmpty(event.data.DownUrl)) {
                isForce = event.data.IsForce;
                downUrl = event.data.DownUrl;
                // For a URL ending in /files/app-2.apk the name becomes app-2.apk. With no slash,
                // lastIndexOf returns -1 and the whole URL is used.
                fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);

                String local = AppConfig.getVersionName(activity);//本地版本名称
                int versionCode = AppConfig.getVersionCode(activity);//本地版本编码

                //提示 和 强制更新
                if (!isForce) {
                    try {
                        // A numeric server version is compared with the local version code: server
                        // "12" against local 11 opens the dialog.
                        int uploadCode = Integer.parseInt(event.data.V);
                        if (versionCode < uploadCode) {
                            CommonDailog2.SureBtnNameDialog(activity, event.data.msg, this);
                        } else if (showNotice) {
                            T.showShort("已经是最新版了");
                        }
                    } catch (NumberFormatException e) {
                        // Non-numeric versions are compared as strings, and only when they differ
                        // and have equal length. "1.2.3" against "1.2.4" prompts, but "1.9.0"
                        // against "1.10.0" is skipped because the lengths differ.
                        if (!(TextUtils.isEmpty(event.data.V) || local.equals(event.data.V)
                                || event.data.V.length() != local.length()) && local.compareTo(event.data.V) < 0) {
                            CommonDailog2.SureBtnNameDialog(activity, event.data.msg, this);
                        } else if (showNotice) {
                            T.showShort("已经是最新版了");
                        }
                    }
                } else if (!local.equals(event.data.V) && !String.valueOf(versionCode).equals(event.data.V)) {
                    CommonDailog2.SureBtnNameDialog(activity, event.data.msg, this);
                }
            }

        } else {
            if (showNotice) {
                T.showShort("已经是最新版了");
            }
        }
    }

    @Override
    public void cancel() {
        if (isForce) {//强制更新
            activity.finish();
        }
    }

    @Override
    public void dismiss() {
        //开始下载
        mUpdateUIThread = new updateUIThread(this, downUrl, FileUtil.setMkdir(activity) + File.separator, fileName);
        mUpdateUIThread.start();
    }
}

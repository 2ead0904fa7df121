/*
 * Shows a single download-progress notification on a low-importance channel and updates it in
 * place as percentages arrive. install cancels it and opens the system installer for the
 * downloaded APK. setMessage changes the prefix used by the message-based updates.
 */
package com.jallerex.android.common.httpconfig;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.jallerex.android.R;

import java.io.File;

/**
 * 下载进度通知栏，下载完成后提示安装（7.0 起经 FileProvider）。
 */
public class NotificationUtil {
    /**
     * A fixed id means each update replaces the previous notification instead of adding a new one.
     */
    private static final int ID = 1001;
    private static final String CHANNEL = "download";
    private Context context;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    private String message = "正在下载";

    public NotificationUtil(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist from API 26 on; on older versions the channel id given to the builder
            // is ignored.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager())).setOnlyAlertOnce(true);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param percent 下载进度 0-100
     */
    public void notication(long percent) {
        // An int argument such as notication(40) binds to this method, because widening beats
        // boxing. With the default message the text reads "正在下载 40%".
        show((int) percent, message + " " + percent + "%");
    }

    /**
     * null 表示没有进度，只显示 setMessage 的内容（如下载失败）
     */
    public void notication(Integer percent) {
        if (percent == null) {
            // -1 removes the progress bar and shows the message alone.
            show(-1, message);
        } else {
            notication(percent.longValue());
        }
    }

    public void notication(long percent, Object speed) {
        // The message prefix is not used here; speed is appended through its toString.
        show((int) percent, percent + "%  " + speed);
    }

    private void show(int percent, String text) {
        // A negative percent sets max to 0, which hides the bar; otherwise max is 100.
        builder.setContentText(text).setProgress(percent < 0 ? 0 : 100, Math.max(percent, 0), false);
        manager.notify(ID, builder.build());
    }

    public void install(File file) {
        manager.cancel(ID);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required whenever the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the FileProvider declared for the app, and the installer is
            // given read permission on this uri.
            uri = FileProvider.getUriForFile(context, "com.jallerex.android.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

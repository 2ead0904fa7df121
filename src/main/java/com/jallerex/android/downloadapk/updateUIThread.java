/*
 * Background thread that downloads a URL to dir/fileName with the client from OkHttpUtils.init(),
 * executing the request synchronously and posting progress to a Handler. Apart from the final
 * file, the messages carry no values; the receiver reads percent, speed and completion through the
 * getters. The fields written here are volatile, so those reads on another thread see current
 * values. On an IOException the error is only logged and no what 3 message is sent.
 */
package com.jallerex.android.downloadapk;

import android.os.Handler;

import com.jallerex.android.common.L;
import com.jallerex.android.common.httpconfig.OkHttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载文件：开始发what 1，进度发what 2（约每半秒一次，完成后再发一次），完成发what 3，obj为文件
 */
public class updateUIThread extends Thread {
    private Handler handler;
    private String url;
    private File file;
    private volatile boolean completed;
    private volatile int percent;
    private volatile int speed;//KB/s

    public updateUIThread(Handler handler, String url, String dir, String fileName) {
        this.handler = handler;
        this.url = url;
        this.file = new File(dir, fileName);
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(1);
        try {
            Response response = OkHttpUtils.init().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            InputStream is = response.body().byteStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0, lastDone = 0, lastTime = System.currentTimeMillis();
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                done += len;
                long now = System.currentTimeMillis();
                if (now - lastTime >= 500) {
                    // Bytes since the last report per elapsed millisecond, in KB/s: 512000 bytes
                    // over 500 ms gives 1000.
                    speed = (int) ((done - lastDone) * 1000 / 1024 / (now - lastTime));
                    // contentLength is -1 when the size is unknown, so percent then stays 0;
                    // 2,500,000 of 10,000,000 bytes gives 25.
                    percent = total > 0 ? (int) (done * 100 / total) : 0;
                    lastDone = done;
                    lastTime = now;
                    handler.sendEmptyMessage(2);
                }
            }
            fos.close();
            is.close();
            // Set before the final messages so a receiver sees 100 and completed when handling
            // what 2 and what 3.
            percent = 100;
            completed = true;
            handler.sendEmptyMessage(2);
            handler.obtainMessage(3, file).sendToTarget();
        } catch (IOException e) {
            L.e("updateUIThread", "download failed: " + e.getMessage());
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getDownloadPercent() {
        return percent;
    }

    public String getDownloadSpeed() {
        return speed + "KB/s";
    }
}

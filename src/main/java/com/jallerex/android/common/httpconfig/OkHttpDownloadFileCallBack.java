/*
 * An OkHttp callback that streams a response body into path/fileName and reports percent progress
 * to a NotificationUtil. Both the failure and completion outcomes are posted to a main-looper
 * Handler, so FileCallBack and install run on the UI thread. A successful download with a
 * notification triggers install(file). On error, the callback receives the throwable, and also the
 * file when the failure happened after the response arrived.
 */
package com.jallerex.android.common.httpconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OkHttpDownloadFileCallBack implements Callback {

    private File path;
    private String fileName;
    private FileCallBack callBack;
    private NotificationUtil notification;
    private Handler handler;
    private String TAG = "OkHttpDownload";

    public OkHttpDownloadFileCallBack(String fileName, File path, FileCallBack callBack, NotificationUtil notification) {
        // Bound to the main looper, so this callback may be built on any thread.
        handler = new Handler(Looper.getMainLooper());
        this.fileName = fileName;
        this.path = path;
        this.callBack = callBack;
        this.notification = notification;
    }

    @Override
    public void onFailure(Request request, final IOException e) {
        // A request that never got a response reports a null file to the callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onResponse(null, e);
                }
                if (notification != null && e != null) {
                    notification.setMessage("下载失败!");
                    notification.notication(null);
                }
            }
        });
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The file is created before the status check, so a failed HTTP reply still leaves an
        // empty file at this path, and that file is passed to the callback.
        final File file = new File(path, fileName);
        //如果文件不存在，创建一个新的文件
        if (!file.exists()) {
            path.mkdirs();
            file.createNewFile();
        }
        Throwable ex = null;
        FileOutputStream fos = null;
        try {
            if (!response.isSuccessful()) {
                // A non-2xx reply takes the exception path. The finally block still reports it to
                // the callback, and install is skipped.
                throw new IOException("HTTP " + response.code());
            }
            if (!path.exists()) {
                path.mkdirs();
            }
            fos = new FileOutputStream(file);
            InputStream is = response.body().byteStream();
            //文件总大小
            long totallen = response.body().contentLength();
            // A buffer of 4,096,000 bytes is allocated for each download.
            byte[] buf = new byte[1024 * 1000 * 4];
            //读取到的长度
            int len = 0;
            int pos = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                pos += len;
                // Percent done, truncated: e.g. pos 2,048,000 of totallen 4,096,000 gives 50. When
                // the length is unknown (-1), progress stays 0.
                int progress = totallen > 0 ? (int) ((float) pos / (float) totallen * 100) : 0;
                Log.i(TAG, "run: " + pos);
                if (notification != null) {
                    notification.notication(progress);
                }
            }
        } catch (Exception e) {
            ex = e;
            Log.i(TAG, "run: " + e.getMessage());
        } finally {
            Log.i(TAG, "run:finally ");
            try {
                // An error from closing is kept only if nothing failed earlier, so the first
                // failure is the one reported.
                if (fos != null) {
                    fos.close();
                }
                response.body().close();
            } catch (IOException e) {
                ex = ex == null ? e : ex;
            }
            // An effectively final copy, so the main-thread Runnable can read the error.
            final Throwable finalEx = ex;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onResponse(file, finalEx);
                    }
                    if (notification != null && finalEx == null) {
                        notification.install(file);
                    }
                }
            });
        }
    }


    /**
     * file is null after onFailure, and the throwable is null on success.
     */
    public interface FileCallBack {
        void onResponse(File response, Throwable e);

    }
}

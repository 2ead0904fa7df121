/*
 * Returns the path of the app's external Downloads files directory, creating it first with mkdirs
 * if it is not there yet.
 */
package com.jallerex.android.downloadapk;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载目录
 */
public class FileUtil {

    public static String setMkdir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getPath();
    }
}

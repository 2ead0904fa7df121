/*
 * Helpers for files, images, storage paths, ID numbers and screen metrics.
 */
package com.jallerex.android.common.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.jallerex.android.R;
import com.jallerex.android.common.config.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    /**
     * 图片加载时的占位色
     */
    public static int[] colorInts = {R.color.common_placeholder_1, R.color.common_placeholder_2,
            R.color.common_placeholder_3, R.color.common_placeholder_4};

    public static byte[] File2byte(String filePath) {
        try {
            return readAll(new FileInputStream(filePath));
        } catch (IOException e) {
            e.printStackTrace();
            // null covers both a missing file and any read error.
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // Both streams are closed here, so callers of copy hand over ownership of both.
        in.close();
        out.close();
    }

    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail, and the bitmap itself is not changed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * @param type 0 缓存目录，其它为文件目录
     * @return 应用目录下 name 的路径
     */
    public static String getFileAddress(int type, String name, Context context) {
        // The external directories are null when shared storage is unavailable, and the internal
        // directories are used instead.
        File dir = type == 0 ? context.getExternalCacheDir() : context.getExternalFilesDir(null);
        if (dir == null) {
            dir = type == 0 ? context.getCacheDir() : context.getFilesDir();
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file) {
        // listFiles returns null for a plain file, so only directories recurse. Children are
        // removed first, so each directory is empty by the time it is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * 身份证号：15 位数字，或 18 位（末位可为 X）且校验位正确
     */
    public static boolean isLegalId(String id) {
        if (id == null) {
            return false;
        }
        // A 15-digit number passes without any further check.
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        // Each of the first 17 digits is multiplied by its weight, and sum % 11 indexes
        // "10X98765432" to get the expected last character. For example, remainder 2 requires X,
        // compared without regard to case.
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weight[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * 图库返回的 Uri 转为文件；content Uri 的内容复制到缓存目录
     */
    public static File getFileFromMediaUri(Context context, Uri uri) {
        // A file uri already points to a real file, so it is used directly.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Millisecond timestamp names keep copies apart, and the copy stays in the cache directory
        // after this returns.
        File file = new File(context.getCacheDir(), DateUtils.getStringNow() + ".jpg");
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                // A null stream means the provider could not open the uri.
                return null;
            }
            copy(in, new FileOutputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * 屏幕宽高与状态栏高度存入 Constant
     */
    public static void getwidthAndheight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Constant.SCEENWITH = metrics.widthPixels;
        Constant.SCEENHEIGHT = metrics.heightPixels;
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the resource is not found, STATUSHEIGHT keeps its previous value.
        if (id > 0) {
            Constant.STATUSHEIGHT = activity.getResources().getDimensionPixelSize(id);
        }
    }
}

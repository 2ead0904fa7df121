/*
 * Shrinks an image so its longer side is at most 1280 pixels and writes it as JPEG at quality 80.
 * A bounds-only decode picks a power-of-two sample size, and a second decode then loads the
 * reduced bitmap.
 */
package com.jallerex.android.common.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 压缩图片：边长缩到 MAX_SIZE 以内，存为 JPEG。
 */
public class BitmapZoom {
    private static final int MAX_SIZE = 1280;

    public static void compressPicture(String srcPath, String desPath) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // For 4000x3000 the longer side divides to 4000, then 2000, then 1000, so sample is 4 and
        // the result is 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            // A source that cannot be decoded gives null and is reported as missing.
            throw new FileNotFoundException(srcPath);
        }
        FileOutputStream out = new FileOutputStream(desPath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }
}

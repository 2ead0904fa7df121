/*
 * Picasso transformation that centre-crops to a square in the same way as the circle one, then
 * draws the square with rounded corners into a fresh ARGB_8888 bitmap; the cache key carries the
 * radius.
 */
package com.jallerex.android.common.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Picasso：居中裁成正方形，圆角半径 radius（px）
 */
public class CropSquareTransformation implements Transformation {
    /**
     * Corner radius in pixels, used as both the x and the y radius; 0 gives square corners.
     */
    private int radius;

    public CropSquareTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can hand back the source itself when the crop covers all of it, so
        // recycling only in the other case keeps the bitmap still being drawn from alive.
        if (squared != source) {
            source.recycle();
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, size, size), radius, radius, paint);
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        // Different radii give different keys, so Picasso never serves a cached result made with
        // another radius.
        return "CropSquareTransformation(radius=" + radius + ")";
    }
}

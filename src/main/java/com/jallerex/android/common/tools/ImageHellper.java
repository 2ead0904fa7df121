/*
 * Loads images into views with Glide or Picasso and sets compound drawables on text views. The
 * Glide loaders do nothing when the Context is null, and the URL-based Picasso helpers show a
 * fallback resource instead of making a request when the URL is empty. Two helpers retry failed
 * loads, checking the shared static count against five; only a successful square-cropped Picasso
 * load resets it. createCircleImage is a plain bitmap routine that crops to a circle.
 */
package com.jallerex.android.common.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.jallerex.android.R;
import com.jallerex.android.common.T;
import com.jallerex.android.common.view.CircleTransform;
import com.jallerex.android.common.view.CropSquareTransformation;
import com.jallerex.android.common.view.GlideCircleTransform;
import com.jallerex.android.common.view.GlideRoundTransform;

public class ImageHellper {
    /**
     * Puts the drawable on the right of a TextView at its minimum size; setCompoundDrawables draws
     * with the drawable's own bounds, hence setBounds first. A view of neither type is left
     * unchanged.
     */
    public static void setDrawbleIcon(Context context, View v, int reoureId) {
        Drawable drawable = context.getResources().getDrawable(
                reoureId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        if (v instanceof TextView) {
            ((TextView) v).setCompoundDrawables(null, null, drawable,
                    null);

        } else if (v instanceof RadioButton) {
            ((RadioButton) v).setCompoundDrawables(null, null,
                    drawable, null);
        }
    }

    /**
     * Same as setDrawbleIcon but places the drawable on the left.
     */
    public static void setDrawbleLeftIcon(Context context, View v,
                                          int reoureId) {
        Drawable drawable = context.getResources().getDrawable(
                reoureId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        if (v instanceof TextView) {
            ((TextView) v).setCompoundDrawables(drawable, null, null,
                    null);

        } else if (v instanceof RadioButton) {
            ((RadioButton) v).setCompoundDrawables(drawable, null,
                    null, null);
        }
    }

    /**
     * With an Activity context a failed load shows the launcher icon; other contexts get no error
     * image. Both paths cache source and transformed results on disk.
     */
    public static void displayImage(Context c, String url, ImageView v) {
        if (c != null) {
            if (c instanceof Activity) {
                Glide.with((Activity) c).load(url).error(R.mipmap.ic_launcher).diskCacheStrategy(DiskCacheStrategy.ALL).into(v);
            } else {
                Glide.with(c).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(v);
            }
        }
    }

    /**
     * defaultPic is resolved to a Drawable and shown only on error; no placeholder is set.
     */
    public static void displayImageErrorDefault(Context c, String url, ImageView v, int defaultPic) {
        if (c != null) {
            Glide.with(c).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).error(c.getResources().getDrawable(defaultPic)).into(v);
        }
    }

    /**
     * dp goes to GlideRoundTransform; one fixed resource is both placeholder and error image, and
     * dontAnimate swaps images without a fade.
     */
    public static void displayImageRound(Context c, String url, ImageView v, int dp) {
        if (c != null) {
            Glide.with(c).load(url).placeholder(R.mipmap.xitong).dontAnimate().error(R.mipmap.xitong).transform(new GlideRoundTransform(c, dp)).into(v);
        }
    }

    /**
     * Same as above, with a caller-chosen resource as placeholder and error image.
     */
    public static void displayImageRound(Context c, String url, ImageView v, int errorImage, int dp) {
        if (c != null) {
            Glide.with(c).load(url).placeholder(errorImage).dontAnimate().error(errorImage).transform(new GlideRoundTransform(c, dp)).into(v);
        }
    }

    /**
     * Shared by every call of the two retrying loaders across all views, so failures of one image
     * count toward the limit for others.
     */
    static int count = 0;

    /**
     * Loads a Bitmap into a custom target and caches only the source. errorImage is shown when
     * loading starts. On failure it calls itself again while count is below 5: with count at 3,
     * two more failures retry and raise it to 5, and the third shows errorImage and the failure
     * message.
     */
    public static void displayImageRoundCache(final Context c, final String url, final ImageView v, final int errorImage, final int dp) {
        if (c != null) {
            Glide.with(c).load(url).asBitmap().dontAnimate().transform(new GlideRoundTransform(c, dp))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    v.setImageResource(errorImage);
                }

                @Override
                public void onResourceReady(Bitmap b, GlideAnimation<? super Bitmap> glideAnimation) {
                    v.setImageBitmap(b);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    if (count < 5) {
                        count++;
                        displayImageRoundCache(c, url, v, errorImage, dp);
                    } else {
                        v.setImageResource(errorImage);
                        T.showShort("加载图片失败,请刷新或检查网络是否连接");
                    }
                }
            });
        }
    }

    /**
     * Resource-id variant: rounds a drawable resource, with no placeholder or cache setting.
     */
    public static void displayImageRound(Context c, int url, ImageView v, int dp) {
        if (c != null) {
            Glide.with(c).load(url).transform(new GlideRoundTransform(c, dp)).into(v);
        }
    }

    /**
     * Circle crop through GlideCircleTransform, with no placeholder.
     */
    public static void displayImageCircle(Context c, String url, ImageView v) {
        if (c != null) {
            Glide.with(c).load(url).transform(new GlideCircleTransform(c)).into(v);
        }
    }

    /**
     * defaultImage is both placeholder and error image.
     */
    public static void displayImageCircle(Context c, String url, int defaultImage, ImageView v) {
        if (c != null) {
            Glide.with(c).load(url).transform(new GlideCircleTransform(c)).placeholder(defaultImage).error(defaultImage).into(v);
        }
    }

    public static void displayImageCircle(Context c, int url, ImageView v) {
        if (c != null) {
            Glide.with(c).load(url).transform(new GlideCircleTransform(c)).into(v);
        }
    }

    /**
     * No transform; all variants are cached on disk.
     */
    public static void displayBigImage(Context c, String url, ImageView v) {
        if (c != null) {
            Glide.with(c).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(v);
        }
    }

    /**
     * The side length is the source width, so the result is square; a 200x300 source gives a
     * 200x200 bitmap that keeps its top 200 rows inside a circle of radius 100 centred at
     * (100,100). The circle is drawn first, then SRC_IN keeps only the source pixels that fall
     * over it.
     */
    public static Bitmap createCircleImage(Bitmap source) {
        int length = source.getWidth();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        /**
         * 产生一个同样大小的画布
         */
        Canvas canvas = new Canvas(target);
        /**
         * 首先绘制圆形
         */
        canvas.drawCircle(length / 2, length / 2, length / 2, paint);
        /**
         * 使用SRC_IN，只保留圆形区域内的图片
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        /**
         * 绘制图片
         */
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    /**
     * An empty or null URL shows a fixed resource. Otherwise a random value from 0 to 19 is
     * reduced mod 4, so 0.73 gives 14 and then 2, and that entry of Utils.colorInts becomes the
     * placeholder and error image.
     */
    public static void requestImage(Context c, String url, ImageView img) {
        if (TextUtils.isEmpty(url)) {
            img.setImageResource(R.mipmap.xitong);
        } else {
            int index = (int) (Math.random() * 20);
            index = index % 4;
            int i = Utils.colorInts[index];
            Picasso.with(c).load(url).placeholder(i).error(i).into(img);
        }
    }

    /**
     * Circle-cropped 100x100 image with the logo as fallback.
     */
    public static void requestHeadImage(Context c, String url, ImageView img) {
        requestHeadImage(c, url, R.mipmap.ic_logo, img, 100, 100, new CircleTransform());
    }

    /**
     * Same, with a fallback resource chosen by the caller.
     */
    public static void requestHeadImage(Context c, int img_id, String url, ImageView img) {
        requestHeadImage(c, url, img_id, img, 100, 100, new CircleTransform());
    }

    /**
     * Circle crop at a caller-chosen size with the logo as fallback.
     */
    public static void requestHeadImage(Context c, String url, ImageView img, int w, int h) {
        requestHeadImage(c, url, R.mipmap.ic_logo, img, w, h, new CircleTransform());
    }

    public static void requestImage(final Context c, final String url, final ImageView img, int img_id) {
        if (TextUtils.isEmpty(url)) {
            img.setImageResource(img_id);
        } else if (!url.contains("http://") && !url.contains("https://")) {

            img.setImageResource(img_id);
        } else {
            Picasso.with(c).load(url).transform(new CropSquareTransformation(20)).placeholder(img_id).error(img_id).into(img, new Callback() {
                @Override
                public void onSuccess() {
                    count = 0;
                }

                @Override
                public void onError() {
                    if (count < 5) {
                        requestImage(c, url, img);
                    } else {
                        T.showShort("加载图片失败,请刷新或检查网络是否连接");
                    }
                }
            });
        }
    }

    /**
     * An empty URL shows img_id; otherwise the image is resized to w by h before the
     * transformation runs.
     */
    public static void requestHeadImage(final Context c, final String url, int img_id, final ImageView img, int w, int h, Transformation transformation) {
        if (TextUtils.isEmpty(url)) {
            img.setImageResource(img_id);
        } else {
            Picasso.with(c).load(url).resize(w, h).transform(transformation).placeholder(img_id).error(img_id).into(img);
        }
    }


}

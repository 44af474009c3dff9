/*
 * Glide bitmap transformation that redraws the source at its own size through a clamped shader,
 * clipped to a rectangle whose corners are rounded by a radius given in pixels.
 */
package com.bratatia.mzyx.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角，radius 为像素
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private final int mRadius;

    public RoundedCornersTransformation(Context context, int radius) {
        super(context);
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's width and height; outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        // The same radius is used on both axes, so the corners are circular arcs. With radius 0
        // the corners stay square.
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is appended so Glide caches each radius separately; radius 8, for example,
        // ends the id in Transformation8.
        return "com.bratatia.mzyx.util.glide.RoundedCornersTransformation" + mRadius;
    }
}

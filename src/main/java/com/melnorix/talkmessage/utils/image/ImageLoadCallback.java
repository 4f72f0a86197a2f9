package com.melnorix.talkmessage.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * A Glide transformation that rounds the corners of the image: all four, the top two or the left
 * two. The margin insets the image on every side.
 */
public class ImageLoadCallback extends BitmapTransformation {

    public enum Corner {
        ALL, TOP, LEFT
    }

    private final int radius;
    private final int margin;
    private Corner corners;

    public ImageLoadCallback(Context context, int radius, int margin) {
        this(context, radius, margin, Corner.ALL);
    }

    public ImageLoadCallback(Context context, int radius, int margin, Corner corners) {
        super(Glide.get(context).getBitmapPool());
        this.radius = radius;
        this.margin = margin;
        this.corners = corners;
    }

    public void setCorners(Corner corners) {
        this.corners = corners;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = width - margin;
        float bottom = height - margin;
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        // The corners that stay square are filled in again.
        if (corners == Corner.TOP) {
            canvas.drawRect(new RectF(margin, bottom - radius, right, bottom), paint);
        } else if (corners == Corner.LEFT) {
            canvas.drawRect(new RectF(right - radius, margin, right, bottom), paint);
        }
        return bitmap;
    }

    @Override
    public String getId() {
        return "ImageLoadCallback(radius=" + radius + ", margin=" + margin + ", corners=" + corners + ")";
    }
}

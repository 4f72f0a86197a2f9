/*
 * Shrinks a Glide-loaded bitmap by an integer sampling factor and blurs the smaller copy with the
 * configured radius. transform draws the source through a scaled canvas onto a pooled or newly
 * created ARGB_8888 bitmap. It then hands that bitmap to BitmapUtils.blur and wraps the result
 * back into a pool-backed resource.
 */
package com.melnorix.talkmessage.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.engine.Resource;

import com.melnorix.talkmessage.utils.bitmap.BitmapUtils;

/**
 * Transformation，自定义的图片模糊
 */
public class BlurTransformation implements com.bumptech.glide.load.Transformation<Bitmap> {

    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    private int radius;
    private int sampling;
    /**
     * A factor of 1 keeps the full size; larger values leave fewer pixels to blur.
     */
    private static int defaultSampling = 1;

    public BlurTransformation(Context context, int radius) {
        this(context, com.bumptech.glide.Glide.get(context).getBitmapPool(), radius, defaultSampling);
    }

    /**
     * sampling divides both sides, so it must be at least 1; a value of 0 fails with a division by
     * zero.
     */
    public BlurTransformation(Context context, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, int radius, int sampling) {
        context.getApplicationContext();
        bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division: a 301x200 source with sampling 2 gives 150x100 and drops the odd
        // column. A side smaller than sampling becomes 0.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampling makes the full-size source, drawn at the origin, fill the smaller
        // bitmap exactly; the filter flag smooths the shrink.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {//JELLY_BEAN_MR2――18
            try {
                bitmap = BitmapUtils.blur(bitmap, radius, false);
            } catch (RSRuntimeException e) {
                bitmap = BitmapUtils.blur(bitmap, radius, false);
            }
        } else {
            bitmap = BitmapUtils.blur(bitmap, radius, false);
        }
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // Glide uses this string in its cache keys, so it must change whenever radius or sampling
        // does.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}

/*
 * Draws a drawable resource scaled to a square whose side comes from font metrics, centered by the
 * bounds' size. The side is the text height, enlarged 10% when the spec is scaled, minus
 * dpToPx(2). Given the same metrics and flag, IconImageSpan's side is that height plus dpToPx(2),
 * which leaves a margin around the icon.
 */
package com.melnorix.talkmessage.chat.v2.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.utils.UiUtils;

public class ScaledIconDrawable extends Drawable {
    private static Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    private int size = 0;
    private IconSpec spec;

    public ScaledIconDrawable(IconSpec spec, Paint.FontMetricsInt metrics) {
        this.spec = spec;
        if (metrics != null) {
            double d = Math.abs(metrics.ascent) + Math.abs(metrics.descent);
            // enlarge by 10%
            if (spec.scaled) {
                d *= 1.1;
            }
            size = ((int) d) - UiUtils.dpToPx(2);
        } else {
            // Without metrics, the side comes from a dimension resource read through the app
            // context.
            size = (int) ContextUtils.getAppContext().getResources().getDimension(2131165702);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        if (canvas.quickReject(r.left, r.top, r.right, r.bottom,
                Canvas.EdgeType.AA)) {
            return;
        }
        try {
            // The resource is loaded, cast to BitmapDrawable and rescaled into a new Bitmap on
            // every draw.
            BitmapDrawable d = (BitmapDrawable) ContextUtils.getAppContext().getResources().getDrawable(spec.drawableRes);
            if (d != null && d.getBitmap() != null) {
                int bitmapWidth = d.getBitmap().getWidth();
                int bitmapHeight = d.getBitmap().getHeight();

                Matrix mt = new Matrix();
                // The x and y axes scale separately, so the result is about size by size and the
                // aspect ratio is not kept.
                mt.postScale(1f * size / bitmapWidth, 1f * size / bitmapHeight);

                Bitmap bitmap = Bitmap.createBitmap(d.getBitmap(), 0, 0,
                        bitmapWidth, bitmapHeight, mt, true);

                // Offsets use only the bounds' width and height, not their left and top. Example:
                // 40×44 bounds and a 36×36 bitmap give left 2 and top 4.
                int top = (r.height() - bitmap.getHeight()) / 2;
                int left = (r.width() - bitmap.getWidth()) / 2;

                canvas.drawBitmap(bitmap, left, top, paint);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}

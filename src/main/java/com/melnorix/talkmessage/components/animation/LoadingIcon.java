/*
 * Draws a bitmap spinning about the centre of an area. The host view sets the size, calls start
 * and stop, and calls draw from its own drawing. Each draw turns the stored matrix a further 5
 * degrees, so the spin speed follows how often the host redraws.
 */
package com.melnorix.talkmessage.components.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.utils.UiUtils;

public class LoadingIcon {
    private Bitmap bitmap;
    private Rect bounds;
    private int bitmapWidth;
    private int bitmapHeight;
    private int width;
    private int height;
    private boolean running = false;
    private Matrix matrix = new Matrix();
    private int resId;
    private boolean positioned = false;

    public LoadingIcon() {
        this(2131232490);
    }

    public LoadingIcon(int resId) {
        this(resId, new Rect(0, 0, 0, 0));
    }

    public LoadingIcon(int resId, Rect bounds) {
        this.resId = resId;
        this.bounds = bounds;
    }

    public void draw(Canvas canvas) {
        // Nothing is drawn, and the bitmap is not loaded, until start has been called and both
        // width and height are positive.
        if (!running || width <= 0 || height <= 0) {
            return;
        }

        if (bitmap == null) {
            // The cached drawable is tried first and must be a BitmapDrawable; decoding from
            // resources is the fallback.
            BitmapDrawable drawable = (BitmapDrawable) UiUtils.getCachedDrawable(resId);
            if (drawable != null) {
                bitmap = drawable.getBitmap();
            } else {
                bitmap = BitmapFactory.decodeResource(ContextUtils.getAppContext().getResources(), resId);
            }
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }

        if (!positioned) {
            // Centres the bitmap inside the area narrowed by bounds. With width 100, zero bounds
            // and a 40-pixel bitmap, the integer offset is (100 - 40) / 2 = 30.
            matrix.setTranslate((width + bounds.left - bounds.right - bitmapWidth) / 2,
                    (height + bounds.top - bounds.bottom - bitmapHeight) / 2);
            positioned = true;
        }

        if (bitmap == null || !positioned) {
            return;
        }

        // postRotate adds to the rotation already held in the matrix, turning it about the centre
        // of the area.
        matrix.postRotate(5, (width + bounds.left - bounds.right) / 2,
                (height + bounds.top - bounds.bottom) / 2);

        canvas.drawBitmap(bitmap, matrix, null);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        // Clearing positioned makes the next draw reset the matrix with setTranslate, which drops
        // the rotation built up so far.
        positioned = false;
    }

}

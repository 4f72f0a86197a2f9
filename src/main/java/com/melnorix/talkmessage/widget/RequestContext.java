package com.melnorix.talkmessage.widget;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

/**
 * A bitmap drawn with rounded corners (all four, or the top two only) and an optional border, as
 * RoundedImageView shows its image and background.
 */
class RequestContext extends Drawable {

    private final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF drawRect = new RectF();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float radius;
    private float borderWidth;
    private ColorStateList borderColor = ColorStateList.valueOf(0);
    private boolean roundedTop;

    RequestContext(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Bitmap drawables (also inside layers) become rounded ones; anything else is returned as is.
     */
    static Drawable wrap(Drawable drawable) {
        if (drawable == null || drawable instanceof RequestContext) {
            return drawable;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return new RequestContext(((BitmapDrawable) drawable).getBitmap());
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                layers.setDrawableByLayerId(layers.getId(i), wrap(layers.getDrawable(i)));
            }
        }
        return drawable;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    void setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType != null) {
            this.scaleType = scaleType;
            updateShader(getBounds());
        }
    }

    void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
        invalidateSelf();
    }

    void setBorderColor(ColorStateList borderColor) {
        this.borderColor = borderColor == null ? ColorStateList.valueOf(0) : borderColor;
        borderPaint.setColor(this.borderColor.getColorForState(getState(), this.borderColor.getDefaultColor()));
        invalidateSelf();
    }

    void setRoundedTop(boolean roundedTop) {
        this.roundedTop = roundedTop;
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader(bounds);
    }

    private void updateShader(Rect bounds) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        drawRect.set(bounds);
        shaderMatrix.reset();
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            float scale = Math.max(bounds.width() / width, bounds.height() / height);
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(bounds.left + (bounds.width() - width * scale) / 2f,
                    bounds.top + (bounds.height() - height * scale) / 2f);
        } else if (scaleType == ImageView.ScaleType.FIT_XY) {
            shaderMatrix.setScale(bounds.width() / width, bounds.height() / height);
            shaderMatrix.postTranslate(bounds.left, bounds.top);
        } else {
            shaderMatrix.setRectToRect(new RectF(0, 0, width, height), new RectF(bounds), Matrix.ScaleToFit.CENTER);
            shaderMatrix.mapRect(drawRect, new RectF(0, 0, width, height));
        }
        bitmapPaint.getShader().setLocalMatrix(shaderMatrix);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(drawRect, radius, radius, bitmapPaint);
        if (roundedTop && radius > 0) {
            // The bottom corners stay square.
            canvas.drawRect(drawRect.left, drawRect.bottom - radius, drawRect.right, drawRect.bottom, bitmapPaint);
        }
        if (borderWidth > 0) {
            RectF border = new RectF(drawRect);
            border.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(border, radius, radius, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

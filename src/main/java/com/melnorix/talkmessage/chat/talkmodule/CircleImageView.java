/*
 * Draws its image as a filled, anti-aliased circle whose size and position are set from outside
 * instead of by layout. Every image setter turns the new content into a bitmap; updateShader wraps
 * it in a clamped BitmapShader, and updateShaderMatrix scales it center-crop style into the view
 * rect inset by the border width. onDraw paints a circle of mDrawableRadius with that shader. Its
 * center moves away from the start coordinates as the radius approaches mEndRadius, so callers
 * animate it by calling setDrawableRadius repeatedly. The scale type is fixed at CENTER_CROP.
 */
package com.melnorix.talkmessage.chat.talkmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melnorix.talkmessage.utils.UiUtils;

public class CircleImageView extends ImageView {
    private static final int TALK_BORDER_WIDTH = UiUtils.dpToPx(4);

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;


    private final RectF mDrawableRect = new RectF();
    private final RectF mBorderRect = new RectF();

    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint();
    private final Paint mBorderPaint = new Paint();

    private int mBorderColor = Color.BLACK;
    private int mBorderWidth = 2;

    private Bitmap mBitmap;
    private BitmapShader mBitmapShader;
    private int mBitmapWidth;
    private int mBitmapHeight;

    /**
     * Radius of the circle drawn in onDraw; while it is 0 (the default) or less, nothing is drawn.
     */
    private float mDrawableRadius;
    /**
     * The radius at which the circle's center reaches the start position plus the change offsets;
     * see onDraw.
     */
    private float mEndRadius;



    /**
     * Neither flag has an initializer, so both keep values set during the superclass constructor.
     * An image set then finds mReady false, so updateShader only sets mSetupPending, and setup()
     * replays it afterwards.
     */
    private boolean mReady;
    private boolean mSetupPending;

    private ColorFilter mColorFilter;

    /**
     * Divisors of the radius difference in onDraw; a larger value moves the center less for each
     * pixel of radius change.
     */
    private float mVariationRatioX = 1f;
    private float mVariationRatioY = 1f;

    private int mStartX;
    private int mStartY;
    private int mStartChangeY;
    private int mStartChangeX;

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup();
    }

    public void setStartRadius(float radius){

    }



    public void setEndRadius(float endRadius){
        mEndRadius = endRadius;
    }
    /**
     * Returns a BitmapDrawable's own bitmap, or else renders the drawable into a new ARGB_8888
     * bitmap at its intrinsic size. Returns null for a null drawable or when allocation runs out
     * of memory; updateShader then returns early.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A ColorDrawable, or any drawable without an intrinsic size (reports -1), is drawn
            // into a fixed 2x2 bitmap.
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                    || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            // Stretches the drawable over the whole bitmap; in the 2x2 case, a ColorDrawable fills
            // all four pixels.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void setup() {
        // Calls super directly because the setScaleType override below only validates and never
        // applies the type.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        mReady = true;

        if (mSetupPending) {
            updateShader();
            mSetupPending = false;
        }
    }

    /**
     * Rebuilds the shader and both paints from mBitmap and the current view size. Before layout,
     * getWidth and getHeight are 0, so onSizeChanged calls this again once the real size is known.
     */
    private void updateShader() {
        if (!mReady) {
            mSetupPending = true;
            return;
        }

        if (mBitmap == null) {
            return;
        }

        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setShader(mBitmapShader);

        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);


        mBitmapHeight = mBitmap.getHeight();
        mBitmapWidth = mBitmap.getWidth();

        mBorderRect.set(0, 0, getWidth(), getHeight());

        mDrawableRect.set(mBorderWidth,mBorderWidth,mBorderRect.width() - mBorderWidth,mBorderRect.height() - mBorderWidth);
        updateShaderMatrix();
        invalidate();
    }

    /**
     * Scales by whichever dimension leaves no gap, then centers the overflow. Example: a 200x100
     * bitmap in a 100x100 rect gives 200*100 > 100*100, so scale = 100/100 = 1 and dx = (100 -
     * 200) * 0.5 = -50, which crops 50 px from each side.
     */
    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        mShaderMatrix.set(null);
         if(mBitmapWidth * mDrawableRect.height() > mDrawableRect.width() * mBitmapHeight){//以高度为基础
            scale = mDrawableRect.height() / (float) mBitmapHeight;
            dx = (mDrawableRect.width() - mBitmapWidth * scale) * 0.5f;
        } else {//以宽度为基础
            scale = mDrawableRect.width() / (float) mBitmapWidth;
            dy = (mDrawableRect.height() - mBitmapHeight * scale) * 0.5f;
        }
        mShaderMatrix.setScale(scale, scale);
        // Adds 0.5 and truncates to snap the offset to whole pixels, then shifts it by the border
        // width so the image starts inside the inset rect.
        mShaderMatrix.postTranslate((int) (dx + 0.5f) + mBorderWidth, (int) (dy + 0.5f) + mBorderWidth);

        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }


    public void setVariationRatioX(float ratioX) {
        mVariationRatioX = ratioX;
    }

    public void setVariationRatioY(float ratioY) {
        mVariationRatioY = ratioY;
    }

    public void setStartX(int startX){
        mStartX = startX;
    }

    public void setStartY(int startY){
        mStartY = startY;
    }

    public void setStartChangeY(int changeY){
        mStartChangeY = changeY;
    }
    public void setStartChangeX(int changeX){
        mStartChangeX = changeX;
    }
    /**
     * Invalidates without rebuilding the shader, so only the drawn circle changes.
     */
    public void setDrawableRadius(float drawableRadius) {
        mDrawableRadius = drawableRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Center x = startX + changeX - (r - end) / ratioX; center y = startY - (changeY - (r -
        // end) / ratioY). Example: startX 100, changeX 20, startY 300, changeY 50, r 60, end 40
        // and both ratios 2 give x = 110 and y = 300 - 40 = 260; at r = end the center is (120,
        // 250).
        if (getDrawable() != null && mDrawableRadius > 0) {
            canvas.drawCircle(mStartX + mStartChangeX - (mDrawableRadius - mEndRadius)/mVariationRatioX, mStartY - (mStartChangeY -(mDrawableRadius - mEndRadius)/mVariationRatioY), mDrawableRadius, mBitmapPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only true is rejected; false is ignored and never passed to super.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == mBorderColor) {
            return;
        }

        mBorderColor = borderColor;
        mBorderPaint.setColor(mBorderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == mBorderWidth) {
            return;
        }

        mBorderWidth = borderWidth;
        // Rebuilds the shader because the border width sets both the inset rect and the matrix
        // offset.
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (cf == mColorFilter) {
            return;
        }

        mColorFilter = cf;
        mBitmapPaint.setColorFilter(mColorFilter);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Reads back the drawable that super just resolved from the resource id.
        mBitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        mBitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Throws for every type except CENTER_CROP, which is accepted but not passed on because
        // setup already applied it.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

}

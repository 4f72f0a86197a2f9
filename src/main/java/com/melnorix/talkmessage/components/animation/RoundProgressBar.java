/*
 * Draws a circular progress indicator: an optional image or solid centre fill, a ring with a
 * progress arc drawn either as a stroke or as a filled pie, a percentage label and a centred icon.
 * While startProgress is set and progress is below max, every onDraw posts progressTicker 10 ms
 * later. The ticker turns startAngle by 2 degrees, moves animProgress one step toward progress and
 * invalidates, so the arc keeps spinning and catches up gradually. The show*Icon methods swap in
 * bitmaps decoded on first use. loadImage shows a bitmap at once and may replace it with one
 * fetched from a URL.
 */
package com.melnorix.talkmessage.components.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;

import app.cache.MainThread;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.image.BitmapSourceTarget;
import com.melnorix.talkmessage.utils.image.ImageLoader;

public class RoundProgressBar extends View {
    /**
     * Extra gap between the view edge and the ring, taken from the styled attributes.
     */
    private float inset = 0;
    /**
     * Gates the ring, the arc, the percentage text and the tick scheduling in onDraw.
     */
    private boolean startProgress = true;
    private boolean running = false; //true while the pause or done icon is shown
    /**
     * Divisor for both the arc sweep and the percentage.
     */
    private int max;
    /**
     * Built from the width on the first ring draw and kept afterwards, so later size changes do
     * not move the arc.
     */
    private RectF arcRect;
    private Rect srcRect;
    private Rect dstRect;
    private Paint circlePaint;
    private int ringColor;
    private int progressColor;
    private int textColor;
    private float textSize;
    private float strokeWidth;
    private int progress;
    private boolean showText;

    /**
     * Where the arc begins, -90 by default. Each tick adds 2 degrees, which is what makes the arc
     * spin.
     */
    private int startAngle;
    /**
     * Value the arc is drawn with. It trails progress by one step per tick, never passes 99
     * through ticking, and is reset to 5 whenever progress is 0 or less.
     */
    private int animProgress;

    //center
    private int centreColor;
    private Bitmap icon;
    /**
     * A value of zero or less draws the icon at its own size; a positive value scales it into a
     * square of that many pixels.
     */
    private int iconSize = -1;
    private Bitmap defaultIcon;
    private Bitmap progressIcon;
    private Bitmap retryIcon;
    private Bitmap playIcon;
    private Bitmap doneIcon;


    //image fill
    private BitmapShader shader;
    private Bitmap image;
    /**
     * URL of the latest loadImage call; image results for any other URL are dropped.
     */
    private String currentImageUrl;
    private Paint imagePaint;
    private Matrix matrix;
    private RectF bitmapRect;
    private RectF containerRect;
    private Rect viewRect;


    private static final int STROKE = 0;
    private static final int FILL = 1;

    private int progressStyle;

    private int defaultProgressColor;


    /**
     * Each run is posted about 10 ms after a draw and invalidates the view, so the next draw posts
     * it again. With progress 40 and animProgress 5, the arc takes 35 ticks to catch up.
     */
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            startAngle += 2;
            if (progress > animProgress && animProgress < 99 ) animProgress++;
            invalidate();
        }
    };

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        startProgress = true;
        circlePaint = new Paint();
        // Attributes are read by their index in the RoundProgressBar styleable, so the indexes
        // must follow that declaration's order.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        //get config from array
        ringColor = mTypedArray.getColor(4, 0xFF50C0E9);
        // The current progress color and the one restored by resetCircleColor start from the same
        // attribute.
        defaultProgressColor = progressColor = mTypedArray.getColor(6, 0xFFFFC641);
        textColor = mTypedArray.getColor(10, 0xFFFF5F5F);
        textSize = mTypedArray.getDimension(12, 27);
        strokeWidth = mTypedArray.getDimension(7, 6);
        inset = mTypedArray.getDimension(5, 0);
        max = mTypedArray.getInteger(2, 100);
        progress = mTypedArray.getInt(3, 0);
        showText = mTypedArray.getBoolean(11, true);
        progressStyle = mTypedArray.getInt(9, STROKE);
        startAngle = mTypedArray.getInt(8, -90);
        centreColor =  mTypedArray.getColor(1, 0);
        // The TypedArray must be recycled once all values are read.
        mTypedArray.recycle();
    }

    private void setValueWithBitmapShader(Bitmap bitmap) {
        if (bitmap != null) {
            // The shader is built over the image field. The argument only decides whether a new
            // shader is made, and the callers pass image itself.
            shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
    }

    public Bitmap getIcon() {
        return icon;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize(){
        return textSize;
    }

    public boolean isRunning() {
        return running;
    }

    public void resetCircleColor() {
        this.progressColor = defaultProgressColor;
    }

    public void loadImage(Bitmap bitmap, String imageUrl) {
        image = bitmap;
        currentImageUrl = imageUrl;
        // Paint, rectangles and matrix are created here, so the image branch of onDraw depends on
        // loadImage having run.
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapRect = new RectF();
        containerRect = new RectF();
        viewRect = new Rect();
        matrix = new Matrix();

        setValueWithBitmapShader(image);
        invalidate();
        if (!StringUtils.isEmpty(imageUrl)) {
            ImageLoader.create(getContext()).loadUrlWithListener(imageUrl,new BitmapSourceTarget(imageUrl) {
                @Override
                public void onImageLoaded(Bitmap resource, GlideAnimation<? super Bitmap> transition, String url) {
                    // A load that finishes after a newer loadImage call carries a different URL
                    // and is ignored; the comparison ignores case.
                    if (StringUtils.equalsIgnoreCase(currentImageUrl, url)) {
                        image = resource;
                        setValueWithBitmapShader(image);
                        RoundProgressBar.this.invalidate();
                    }
                }
            });
        }
    }

    /**
     * Each icon is decoded once and then cached. The progress and done icons set running to true;
     * the play, retry and default icons set it to false.
     */
    public void showProgressIcon() {
        if (progressIcon == null) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), 2131233252);
            progressIcon = bmp;
        }
        setIcon(progressIcon);
        running = true;
    }

    public void showPlayIcon() {
        if (playIcon == null) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), 2131233254);
            playIcon = bmp;
        }

        setIcon(playIcon);
        running = false;
    }

    public void showRetryIcon() {
        if (retryIcon == null) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), 2131233257);
            retryIcon = bmp;
        }

        setIcon(retryIcon);
        running = false;
    }

    public void showDoneIcon() {
        if (doneIcon == null) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), 2131232172);
            doneIcon = bmp;
        }

        setIcon(doneIcon);
        running = true;

    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Centre and radius both come from the width; height does not enter the drawing.
        int centre = getWidth() / 2;
        int radius = getWidth() / 2;

        // With max 100, the starting value 5 gives an arc of 360 * 5 / 100 = 18 degrees even at
        // zero progress.
        if (progress <= 0) animProgress = 5;

        if (image != null) {
            imagePaint.setShader(shader);
            bitmapRect.set(0, 0, image.getWidth(), image.getHeight());
            viewRect.set(0, 0, radius * 2, radius * 2);
            containerRect.set(viewRect);
            matrix.reset();
            // FILL stretches the whole bitmap to the square without keeping its aspect ratio. A
            // corner radius equal to centre turns the rounded rectangle into a circle.
            matrix.setRectToRect(bitmapRect, containerRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            canvas.drawRoundRect(containerRect, centre, centre, imagePaint);

            circlePaint.setAntiAlias(true);
            // A translucent black circle is laid over the image to darken it.
            circlePaint.setColor(0x33000000);
            circlePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centre, centre, radius, circlePaint);
        } else {
            // Centre color
            if (centreColor != 0) {
                circlePaint.setAntiAlias(true);
                circlePaint.setColor(centreColor);
                circlePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centre, centre, radius, circlePaint);
            }
        }

        if (progress <= max && startProgress) {
            // draw ring
            circlePaint.setColor(ringColor);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(strokeWidth);
            circlePaint.setAntiAlias(true);
            // Ring radius is radius - strokeWidth - inset; width 100, stroke 6 and inset 0 give
            // 44.
            canvas.drawCircle(centre, centre, radius - strokeWidth - inset, circlePaint);

            //draw progress arc
            circlePaint.setStrokeWidth(strokeWidth);
            circlePaint.setColor(progressColor);
            if (arcRect == null) {
                // The same inset applies on every side: for width 100 and stroke 6 the box runs
                // from 6 to 94.
                arcRect = new RectF(strokeWidth + inset, strokeWidth + inset, 2 * centre - strokeWidth - inset, 2 * centre - strokeWidth - inset);
            }

            switch (progressStyle){
                case STROKE:
                    circlePaint.setStyle(Paint.Style.STROKE);
                    circlePaint.setStrokeCap(Paint.Cap.ROUND);
                    // The sweep uses integer math and multiplies before dividing, so animProgress
                    // 25 of max 100 gives 90 degrees.
                    canvas.drawArc(arcRect, startAngle, 360 * animProgress / max, false, circlePaint);
                    break;
                case FILL:
                    circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // Passing useCenter as true draws a pie slice from the centre instead of an
                    // open arc.
                    canvas.drawArc(arcRect, startAngle, 360 * animProgress / max, true, circlePaint);
                    break;
                default:break;
            }

            //percent text
            circlePaint.setStrokeWidth(0);
            circlePaint.setColor(textColor);
            circlePaint.setTextSize(textSize);
            circlePaint.setTypeface(Typeface.DEFAULT);
            // The label follows progress, not animProgress, so it can run ahead of the arc; 37 of
            // 200 shows 18.
            int percent = (int)(((float)progress / (float)max) * 100);
            float textWidth = circlePaint.measureText(percent + "");
            float textHeight = -circlePaint.getFontMetrics().ascent;

            if (showText && percent > -1 && progressStyle == STROKE) {
                // The baseline is shifted down by half the ascent and up by a seventh of the text
                // size, to centre the digits vertically.
                canvas.drawText(percent + "", centre - textWidth / 2, centre + textHeight / 2 - textSize / 7, circlePaint);
            }
        }

        // draw icon
        if (icon != null) {
            if (iconSize <= 0) {
                canvas.drawBitmap(icon, centre - icon.getWidth() / 2, centre - icon.getHeight() / 2, null);
            } else {
                // Centre 50 and iconSize 24 give a destination square from 38 to 62 on both axes.
                int offsetX = centre - iconSize / 2;
                int offsetY = centre - iconSize / 2;
                if (srcRect == null) {
                    srcRect = new Rect();
                }
                if (dstRect == null) {
                    dstRect = new Rect();
                }
                srcRect.left = 0;
                srcRect.top = 0;
                srcRect.right = icon.getWidth();
                srcRect.bottom = icon.getHeight();
                dstRect.left = offsetX;
                dstRect.top = offsetY;
                dstRect.right = offsetX + iconSize;
                dstRect.bottom = offsetY + iconSize;
                canvas.drawBitmap(icon, srcRect, dstRect, null);
            }
        }

        if (progress < max && startProgress) {
            // Posting stops once progress reaches max or startProgress is cleared, which ends the
            // tick loop.
            MainThread.postRunnableDelayed(progressTicker, 10);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void showDefaultIcon(){
        if (defaultIcon == null) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), 2131232173);
            defaultIcon = bmp;
        }

        setIcon(defaultIcon);
        running = false;
    }

    /**
     * The centre color redraws at once. The progress color, text and icon-size setters take effect
     * only on the next draw.
     */
    public void setCentreColor(int centreColor) {
        this.centreColor = centreColor;
        invalidate();
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.progressColor = circleProgressColor;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
        invalidate();
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public synchronized void setMax(int max) {
        // A negative max is rejected, and progress that is already set is not re-clamped to the
        // new max.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public void setProgress(int progress){
        // Progress is clamped into 0..max, so 150 with max 100 stores 100.
        if (progress < 0){
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setStartProgress(boolean startProgress){
        // Turning this off hides the ring, arc and text, and stops ticks from being posted from
        // the next draw on.
        this.startProgress = startProgress;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize){
        this.textSize = textSize;
    }
}

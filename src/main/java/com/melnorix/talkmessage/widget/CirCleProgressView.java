/*
 * A round progress indicator: a grey ring, white percent text in the middle, and a white arc swept
 * clockwise from twelve o'clock. Stroke width and text size are dp values scaled by screen
 * density. setProgress sets both the text and the sweep angle. setError clears the angle and shows
 * the given text. Both request a redraw with postInvalidate, so they can be called off the UI
 * thread.
 */
package com.melnorix.talkmessage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CirCleProgressView extends View {
    private Paint circlePaint;
    private Paint arcPaint;
    private Paint textPaint;
    private int progressAngle = 0;
    private String text = "0";
    private float density;
    /**
     * Converted by getStrokeWidth, for example 4 dp × density 3 = 12 px; both the ring and the arc
     * paint use it.
     */
    private int strokeDp = 4;

    private int textSizeDp=12;

    public CirCleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(getStrokeWidth());
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor("#8c8c8c"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.parseColor("#f0f0f0"));
        textPaint.setTextSize(textSizeDp * density);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeWidth(getStrokeWidth());
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.parseColor("#f0f0f0"));
    }

    private int getStrokeWidth() {
        return (int) (strokeDp * density);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // backgroud circle
        int centerWidth = getWidth() / 2;
        // Width alone sets the center and radius, so the circle is centered at (w/2, w/2). The
        // radius is inset by one stroke width so the stroke stays inside the view.
        int radius = getWidth() / 2 - getStrokeWidth();
        canvas.drawCircle(centerWidth, centerWidth, radius, circlePaint);

        // progress text
        float baseLineToCenter = textSizeDp * density / 2.0f;
        float textWidth = textPaint.measureText(text);
        canvas.drawText(text, centerWidth - (textWidth / 2.0f), centerWidth + baseLineToCenter, textPaint);

        // progress arc
        RectF rectF = new RectF(centerWidth - radius, centerWidth - radius,
                centerWidth + radius, centerWidth + radius);
        // -90 degrees starts the arc at the top, and positive sweeps run clockwise.
        float startAngle = -90;
        boolean useCenterPoint = false;
        canvas.drawArc(rectF, startAngle, progressAngle, useCenterPoint, arcPaint);
    }

    public void setError(String errorDesc) {
        setProgress(0);
        if (null != errorDesc) {
            // A null description shows no text; either way the arc is cleared by setProgress(0).
            text = new String(errorDesc);
        } else {
            text = "";
        }
        postInvalidate();
    }

    public void setProgress(int progress) {
        text = progress + "%";
        // Integer math: 25 gives 25 × 360 / 100 = 90 degrees, and 33 gives 118 after truncation.
        progressAngle = progress * 360 / 100;
        postInvalidate();
    }
}

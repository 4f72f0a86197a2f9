package com.melnorix.talkmessage.widget.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with tick marks and a round thumb that snaps to the nearest tick. When the user
 * lets go on another tick, the listener gets its index.
 */
public class FontSliderBar extends View {

    public interface FontSliderListener {
        void onFontSizeChanged(FontSliderBar fontSliderBar, int newLevel);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FontSliderListener listener;
    private int tickCount = 5;
    private float tickHeight = 30.0f;
    private float thumbRadius = 32.0f;
    private int barColor = Color.LTGRAY;
    private int accentColor = Color.WHITE;
    private boolean shadowEnabled = true;
    private int thumbIndex;
    private float thumbX = -1;

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnSliderBarChangeListener(FontSliderListener listener) {
        this.listener = listener;
    }

    public void setTickCount(int tickCount) {
        this.tickCount = Math.max(2, tickCount);
    }

    public void setTickHeight(float tickHeight) {
        this.tickHeight = tickHeight;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public void setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    /**
     * Takes the colours, sizes and shadow set before into the paints and redraws.
     */
    public void applyStyle() {
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(3.0f);
        thumbPaint.setColor(accentColor);
        if (shadowEnabled) {
            thumbPaint.setShadowLayer(4.0f, 0, 2.0f, Color.GRAY);
        } else {
            thumbPaint.clearShadowLayer();
        }
        requestLayout();
        invalidate();
    }

    public void setThumbIndex(int index) {
        thumbIndex = Math.max(0, Math.min(tickCount - 1, index));
        thumbX = -1;
        invalidate();
    }

    /**
     * The x of the tick with this index, in this view's coordinates.
     */
    public float getTickPosition(int index) {
        float left = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        return left + width * index / (tickCount - 1);
    }

    private int nearestTick(float x) {
        int nearest = 0;
        for (int i = 1; i < tickCount; i++) {
            if (Math.abs(getTickPosition(i) - x) < Math.abs(getTickPosition(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (Math.max(thumbRadius * 2, tickHeight) + getPaddingTop() + getPaddingBottom()) + 8;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                thumbX = Math.max(getTickPosition(0), Math.min(getTickPosition(tickCount - 1), event.getX()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int index = nearestTick(event.getX());
                boolean changed = index != thumbIndex;
                setThumbIndex(index);
                if (changed && listener != null) {
                    listener.onFontSizeChanged(this, index);
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(getTickPosition(0), centerY, getTickPosition(tickCount - 1), centerY, barPaint);
        for (int i = 0; i < tickCount; i++) {
            float x = getTickPosition(i);
            canvas.drawLine(x, centerY - tickHeight / 2f, x, centerY + tickHeight / 2f, barPaint);
        }
        float x = thumbX >= 0 ? thumbX : getTickPosition(thumbIndex);
        canvas.drawCircle(x, centerY, thumbRadius, thumbPaint);
    }
}

package com.melnorix.talkmessage.chat.chatfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A tab title drawn in two colours: the part covered by the progress (from the left with
 * direction 0, from the right with direction 1) in the selected colour, the rest in the normal
 * one, so a title changes colour with the pager's scroll.
 */
public class ColorTrackView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String text = "";
    private float progress;
    private int direction;
    private int originColor = Color.GRAY;
    private int changeColor = Color.rgb(0x2A, 0x8B, 0xF2);

    public ColorTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15.0f, getResources().getDisplayMetrics()));
    }

    public ColorTrackView(Context context) {
        this(context, null);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * 0 fills from the left, 1 from the right.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        int height = textBounds.height() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = paint.measureText(text);
        float left = (getWidth() - textWidth) / 2f;
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        float split = direction == 0 ? left + progress * textWidth : left + (1 - progress) * textWidth;
        drawPart(canvas, left, baseline, direction == 0 ? changeColor : originColor, 0, split);
        drawPart(canvas, left, baseline, direction == 0 ? originColor : changeColor, split, getWidth());
    }

    private void drawPart(Canvas canvas, float left, float baseline, int color, float from, float to) {
        canvas.save();
        canvas.clipRect(from, 0, to, getHeight());
        paint.setColor(color);
        canvas.drawText(text, left, baseline, paint);
        canvas.restore();
    }
}

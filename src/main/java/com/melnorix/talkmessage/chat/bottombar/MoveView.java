package com.melnorix.talkmessage.chat.bottombar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The level meter shown while a voice message is recorded: a row of bars whose height follows the
 * last volume reported (0 to 60, the recorder's decibels above 40).
 */
public class MoveView extends View {

    private static final int BARS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] levels = new int[BARS];

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff00b1f8);
    }

    /** Shifts the bars left and adds one for this volume. */
    public void setVolume(int volume) {
        System.arraycopy(levels, 1, levels, 0, BARS - 1);
        levels[BARS - 1] = Math.max(0, Math.min(60, volume));
        invalidate();
    }

    public void reset() {
        java.util.Arrays.fill(levels, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (BARS * 2f);
        for (int i = 0; i < BARS; i++) {
            float height = Math.max(barWidth, getHeight() * levels[i] / 60f);
            float left = barWidth * (2 * i + 0.5f);
            float top = (getHeight() - height) / 2f;
            canvas.drawRect(left, top, left + barWidth, top + height, paint);
        }
    }
}

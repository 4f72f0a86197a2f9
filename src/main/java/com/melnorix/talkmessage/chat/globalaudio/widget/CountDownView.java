/*
 * Draws one integer centred in the view in white 28 dp text. setShowNumber stores the value and
 * requests a redraw, and together with getShowNumber forms the showNumber property that an
 * ObjectAnimator can animate.
 */
package com.melnorix.talkmessage.chat.globalaudio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class CountDownView extends View {

    private int number;
    private int textColor;
    /**
     * Static, so all instances share the density read by the most recently constructed one.
     */
    private static float density;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        textColor = Color.WHITE;
        number = 5;
    }

    public int getShowNumber() {
        return number;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text size is 28 scaled by density; for example, 56 px on a density-2 screen.
        paint.setTextSize(density * 28);
        paint.setColor(textColor);
        int xPos = ((canvas.getWidth()) - (int) paint.measureText(Integer.toString(number))) / 2;
        // ascent is negative, so subtracting descent + ascent centres the glyphs vertically:
        // height 100, ascent -52 and descent 14 give a baseline of (100 + 38) / 2 = 69.
        float yPos = (canvas.getHeight() - (paint.descent() + paint.ascent())) / 2;
        canvas.drawText(Integer.toString(number), xPos, yPos, paint);
    }

    public void setShowNumber(int number) {
        this.number = number;
        invalidate();
    }
}

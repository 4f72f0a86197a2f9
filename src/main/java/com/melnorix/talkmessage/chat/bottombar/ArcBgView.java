/*
 * Paints a white filled pie wedge centered on the view's bottom-right corner, leaving clear only
 * the top-left corner outside the curve.
 */
package com.melnorix.talkmessage.chat.bottombar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.R;

public class ArcBgView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds;

    public ArcBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.white));
        bounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An oval twice the view's size has its center at (width, height); a 100x40 view gives
        // 0,0,200,80, and sweeping 180° to 270° runs from left to top.
        bounds.set(0, 0, 2 * getWidth(), 2 * getHeight());
        canvas.drawArc(bounds, 180, 90, true, paint);
    }
}

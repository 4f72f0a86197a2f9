/*
 * Draws a vertical gradient that fills the whole view. The drawable is built on the first draw and
 * reused after that, and its bounds are reset on every draw so it follows size changes.
 */
package com.melnorix.talkmessage.chat.groupchat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

class GroupChatFollowShadow extends View {

    private Drawable shadowDrawable;


    public GroupChatFollowShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (null == shadowDrawable) {

            int[] constants = new int[]{
                    Integer.valueOf(536870912),
                    Integer.valueOf(83886080),
                    Integer.valueOf(0)
            };
            // The three color ints are spread from top to bottom, and the last stop is 0.
            shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, constants);

        }

        shadowDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        shadowDrawable.draw(canvas);

    }

}

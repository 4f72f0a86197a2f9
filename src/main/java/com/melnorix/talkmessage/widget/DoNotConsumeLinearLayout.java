/*
 * A LinearLayout whose own onTouchEvent always returns false. Touches that no child consumes are
 * therefore passed back to the parent views.
 */
package com.melnorix.talkmessage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public final class DoNotConsumeLinearLayout extends LinearLayout {

    public DoNotConsumeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return false;
    }
}

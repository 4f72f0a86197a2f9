/*
 * LinearLayout holding a single full-width spacer, zero tall at first. Its height serves as an
 * adjustable bottom margin that lists stretch and animate.
 */
package com.melnorix.talkmessage.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PaddingView extends LinearLayout {

    private LinearLayout spacer;

    public PaddingView(Context context) {
        super(context);
        init(context);
    }

    public PaddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutParams spacerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        spacer = new LinearLayout(context);
        addView(spacer, spacerParams);
    }

    public int getBottomMargin() {
        // Returns the laid-out height, so it shows a new setBottomMargin value only after the next
        // layout pass.
        return spacer.getHeight();
    }

    public void setBottomMargin(int rawY) {
        // Negative heights are ignored, leaving the spacer at its last size.
        if (rawY < 0) {
            return;
        }

        LayoutParams spacerParams = (LayoutParams) spacer.getLayoutParams();
        spacerParams.height = rawY;
        spacer.setLayoutParams(spacerParams);
    }

}

package com.melnorix.talkmessage.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PaddingView extends LinearLayout {

    private LinearLayout spacer;

    public PaddingView(Context paramContext) {
        super(paramContext);
        init(paramContext);
    }

    public PaddingView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        init(paramContext);
    }

    private void init(Context paramContext) {
        // The spacer has full width and zero height. Its height is what this class calls the
        // bottom margin.
        LayoutParams localLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        spacer = new LinearLayout(paramContext);
        addView(spacer, localLayoutParams);
    }

    public int getBottomMargin() {
        // This reads the laid-out height, so it lags setBottomMargin until the next layout pass.
        return spacer.getHeight();
    }

    public void setBottomMargin(int rawY) {
        // Negative heights are ignored, and the previous height stays.
        if (rawY < 0) {
            return;
        }

        LayoutParams localLayoutParams = (LayoutParams) spacer.getLayoutParams();
        localLayoutParams.height = rawY;
        spacer.setLayoutParams(localLayoutParams);
    }

}

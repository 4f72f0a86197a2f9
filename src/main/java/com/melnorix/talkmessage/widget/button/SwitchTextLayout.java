package com.melnorix.talkmessage.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of segments (its child views), one of them selected: the thumb. Tapping a segment moves
 * the thumb there and tells the listener its position.
 */
public class SwitchTextLayout extends LinearLayout {

    public interface SwitchChangeListener {
        void onSwitchChange(int position);
    }

    private SwitchChangeListener listener;

    public SwitchTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveThumbTo(position);
                    if (listener != null) {
                        listener.onSwitchChange(position);
                    }
                }
            });
        }
        moveThumbTo(0);
    }

    public void setSwitchchangeListener(SwitchChangeListener listener) {
        this.listener = listener;
    }

    public void moveThumbTo(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}

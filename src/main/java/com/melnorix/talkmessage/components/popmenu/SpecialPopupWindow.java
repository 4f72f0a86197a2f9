/*
 * A PopupWindow whose dismiss can be redirected. When a DismissListener is set, dismiss only calls
 * it and leaves the window open, so the listener decides whether the window closes.
 * dismissDirectly always closes through the base class; SearchPopup uses it to close without
 * re-entering the listener.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class SpecialPopupWindow extends PopupWindow {
    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public void dismissDirectly() {
        super.dismiss();
        return;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        // If the listener never calls dismissDirectly, the window stays shown for any caller of
        // dismiss.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        } else {
            super.dismiss();
        }
    }

    // constructors...
    public SpecialPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpecialPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SpecialPopupWindow() {
        super();
    }

    /**
     * point is passed to PopupWindow as its focusable flag.
     */
    public SpecialPopupWindow(View contentView, int width, int height, boolean point) {
        super(contentView, width, height, point);
    }
}

/*
 * Bottom-anchored popup offering two search choices, people and group, while dimming the host
 * activity. The constructor inflates the layout, wires both buttons so that each dismisses the
 * popup before running its listener from the caller, and builds the PopupWindow. show() dims the
 * window to half alpha and displays the popup. Every dismissal, whether by button, by a touch
 * outside or by a tap on the content, goes through the dismiss listener, which restores full
 * alpha.
 */
package com.melnorix.talkmessage.chat.search.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;

public class SearchPopup {

    private PopupWindow popupWindow;
    private View anchorView;
    private Activity activity;

    public SearchPopup(Activity activity, View.OnClickListener searchPeopleEvent, View.OnClickListener searchGroupEvent) {
        this.activity = activity;
        View view = UiUtils.inflateViewFromContext(activity, R.layout.popup_search);
        this.anchorView = view;

        view.findViewById(R.id.search_people).setOnClickListener(v -> {
            dismiss();
            searchPeopleEvent.onClick(v);
        });

        view.findViewById(R.id.search_gallery).setOnClickListener(v -> {
            dismiss();
            searchGroupEvent.onClick(v);
        });

        setupPopup(view);
    }

    private void setupPopup(View view) {
        // The popup is full width, as tall as its content and not focusable. The transparent
        // background, together with setOutsideTouchable, lets touches outside the popup reach the
        // interceptor below.
        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ACTION_OUTSIDE closes the popup and consumes the event; every other touch is passed on
        // unchanged.
        this.popupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                this.popupWindow.dismiss();
                return true;
            }
            return false;
        });
        // Undoes the dimming from show(), whichever path closed the popup.
        this.popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(1.0f);
            SearchPopup.this.activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        });

        // A tap on any part of the content that a button does not consume also closes the popup.
        view.setOnClickListener(v -> SearchPopup.this.popupWindow.dismiss());
    }

    /**
     * An alpha of exactly 1.0 clears FLAG_DIM_BEHIND and any other value sets it. The attributes
     * must be written back with setAttributes before the change takes effect.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1.0f) {
            this.activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            this.activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        this.activity.getWindow().setAttributes(lp);
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    public void show() {

        // Dims the window to 0.5 before the popup appears. The matching restore happens in the
        // dismiss listener.
        setWindowAlpha(0.5f);
        this.popupWindow.setAnimationStyle(R.style.popup_up_down_bg_transparent);
        this.popupWindow.showAtLocation(this.anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        UiUtils.updatePopup(this.popupWindow);
    }
}

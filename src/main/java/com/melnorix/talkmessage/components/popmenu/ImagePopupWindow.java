/*
 * Full-screen popup that shows one image on a black background. The constructor builds the popup
 * through initView. show places it at the bottom of the given view's window and marks it showing,
 * and dismiss closes it and clears the image view. The URL is only stored for callers; the image
 * itself is loaded by callers through getImageView.
 */
package com.melnorix.talkmessage.components.popmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.utils.UiUtils;

public class ImagePopupWindow {
    public Activity activity;
    public LayoutInflater inflater;
    public PopupWindow popupWindow;
    public View anchorView;
    private RecyclingImageView imageView;
    private String imageUrl;
    /**
     * Flag set only by show and cleared only by dismiss; it is not read from the PopupWindow
     * itself.
     */
    private boolean showing;

    public ImagePopupWindow(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        initView();
    }

    public void dismiss() {
        this.popupWindow.dismiss();
        // Both a null bitmap and resource 0 are set, so the image view is left empty for the next
        // show.
        this.imageView.setImageBitmap(null);
        this.imageView.setImageResource(0);
        showing = false;
    }

    public RecyclingImageView getImageView() {
        return imageView;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    public void initView() {
        View root = UiUtils.inflateViewFromInflater(inflater, 2131493680);
        imageView = (RecyclingImageView) root.findViewById(2131297250);
        RelativeLayout rlRoot = (RelativeLayout) root.findViewById(R.id.rlRoot);
        // The popup fills the screen and is focusable, so it receives key and touch input while
        // open.
        this.popupWindow = new PopupWindow(rlRoot, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
    }

    public boolean isShowing() {
        return showing;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void show(View v) {
        anchorView = v;
        // The opaque black background is applied on each show, just before the popup is placed at
        // the bottom of the anchor's window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff000000")));
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        UiUtils.updatePopup(this.popupWindow);
        showing = true;
    }
}

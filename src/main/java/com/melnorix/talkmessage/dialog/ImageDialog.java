/*
 * Dialog that shows a title above a rounded image loaded from a URL, built on TextContentDialog's
 * rootView and width handling. The constructor finds the views and sets the size, and setContent
 * fills them. The listener setters wire dialog_close and tv_action so that each tap dismisses the
 * dialog before calling the given listener.
 */
package com.melnorix.talkmessage.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.CommonFunc;
import com.melnorix.talkmessage.utils.image.ImageLoader;
import com.melnorix.talkmessage.widget.RoundedImageView;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

public class ImageDialog extends TextContentDialog {

    private RoundedImageView image;
    private TextView titleView;
    /**
     * Kept for the ImageLoader.create call in setContent.
     */
    private Context context2;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_image_height;
    }

    public ImageDialog(Context context) {
        super(context);
        this.context2 = context;
        image = rootView.findViewById(R.id.iv_image);
        titleView = rootView.findViewById(R.id.title);
        // The int cast cuts the dimension down to whole pixels, so 10.5 becomes 10.
        image.setCornerRadius((int) context.getResources().getDimension(R.dimen.gif_radius));
        // Width is the screen width less dpToPx(96). If that gives 288 on a 1080-pixel screen, the
        // dialog is 792 wide.
        setWidth(CommonFunc.getScreenWidth() - UiUtils.dpToPx(96.0f));
    }

    @Override
    public final void setConfirmButtonListener(View.OnClickListener listener) {
        TextView closeView = rootView.findViewById(R.id.dialog_close);
        TextView cancelButton = rootView.findViewById(R.id.tv_action);
        // Either view may be absent from the layout, and a missing one is skipped. With a null
        // listener, both views still dismiss the dialog.
        if (closeView != null) {
            closeView.setOnClickListener(view -> {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            });
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(view -> {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            });
        }
    }

    /**
     * Replaces any tv_action handler set by setConfirmButtonListener; the last call wins.
     */
    public final void setCancelListener(View.OnClickListener listener) {
        TextView cancelButton = rootView.findViewById(R.id.tv_action);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(view -> {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            });
        }
    }

    public void setContent(String title, String url) {
        // The URL goes through UrlUtils.convertUrl first, and the drawable from
        // UiUtils.getCachedDrawable is handed to the loader as the fallback.
        ImageLoader.create(context2).loadWithFallback(UrlUtils.convertUrl(url),
                image, UiUtils.getCachedDrawable(R.drawable.readysticker_bottomsheet_loading_icon_background));
        titleView.setText(title);
    }
}

/*
 * A base dialog with confirm and cancel text buttons. Their click wrappers dismiss the dialog and
 * then call an optional caller listener. A caller may insert one extra view into the view_wrapper
 * container, and the class remembers it so dismiss can detach it again. The public wrapMessage
 * flag must be set before addCustomView, because only that method reads it to restyle the message
 * for multiple lines.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.UiUtils;

/**
 * 可设置标题和内容的Dialog,也可以设置自定义的内容View
 */
public class ContentDialog extends BaseDialog {

	private TextView confirmButton;
	private View customView = null;
	private TextView cancelButton;
    /**
     * Only addCustomView reads this flag, so setting it afterwards does not affect a view that was
     * already added.
     */
    public boolean wrapMessage = false;

    public ContentDialog(Context context) {
		super(context);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
		setWidth(UiUtils.dpToPx(265.0F));
	}
    public final TextView getConfirmButton() {
        return confirmButton;
    }
    public final TextView getCancelButton() {
        return cancelButton;
    }
	public void showConfirmText(String text, View.OnClickListener listener) {
        getConfirmButton().setText(text);
        setConfirmButtonListener(listener);
    }
    public void setConfirmButtonListener(View.OnClickListener /* nullable */ listener) {
        // The button is looked up again instead of using the confirmButton field; if the layout
        // has no btn_confirm, no handler is bound.
        TextView confirmBtn = (TextView) rootView.findViewById(R.id.btn_confirm);
        if (confirmBtn != null) {
            confirmBtn.setOnClickListener((View view) -> {
                this.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            });
        }
    }
    public void showCancelRes(int resid,  View.OnClickListener /* nullable */ listener) {
        getCancelButton().setText(resid);
        bindCancelClick(listener);
    }
    public void showCancelText(String text,  View.OnClickListener /* nullable */ listener) {
        getCancelButton().setText(text);
        bindCancelClick(listener);
    }

    private void bindCancelClick(View.OnClickListener /* nullable */ listener) {
        // This replaces any earlier cancel handler, so the last showCancel call wins.
        getCancelButton().setOnClickListener((View view) -> {
            this.dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        });
    }
	@Override
	protected int getLayoutId() {
		return R.layout.custom_content_dialog;
	}

    public void applyWrapStyle() {
        TextView msgText = (TextView) rootView.findViewById(R.id.message);
        // New params replace whatever the layout gave the message view: full width, wrapping
        // height, 25 dp above and 5 dp below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msgText.setSingleLine(false);
        layoutParams.bottomMargin = UiUtils.dpToPx(5.0F);
        layoutParams.topMargin = UiUtils.dpToPx(25.0F);
        msgText.setLayoutParams(layoutParams);
    }


    @Override
    public void dismiss() {
        // The dialog is dismissed first, then the custom view is removed from its parent so it can
        // be added to another parent later.
        super.dismiss();
        if (customView != null) {
            final LinearLayout viewWrapper = (LinearLayout) rootView.findViewById(R.id.view_wrapper);
            viewWrapper.removeView(customView);
            customView = null;
        }
        if (this.context != null) {
            // Context is cleared once the dialog is dismissed, so anything that reads it
            // afterwards sees null.
            context = null;
        }
    }

    public final TextView getTitleView() {
		return (TextView) rootView.findViewById(R.id.titleTextView);
	}
	
	
	public final void addCustomView(View view) {
		final LinearLayout viewWrapper = (LinearLayout) rootView.findViewById(R.id.view_wrapper);
        if (wrapMessage) {
            applyWrapStyle();
        }
		// The height comes from the dialog_viewgroup_height dimension and the top margin from
		// activity_vertical_margin, so the custom view gets a fixed height rather than wrapping
		// its content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                viewWrapper.getResources().getDimensionPixelSize(R.dimen.dialog_viewgroup_height));
		lp.setMargins(0, viewWrapper.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin), 0, 0);
		viewWrapper.addView(view, lp);
		// Only the latest view is remembered for removal in dismiss.
		this.customView = view;
	}
	
	

}

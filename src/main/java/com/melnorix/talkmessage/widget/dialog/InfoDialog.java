/*
 * A message dialog that caches its message, confirm and cancel views, tints both buttons with the
 * skin accent colour and is 265 dp wide. setMessageText writes straight to the cached message
 * view. The confirm wrapper dismisses the dialog before calling an optional listener. dismiss is
 * final, so subclasses cannot change how it cleans up the custom view and context.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.AsyncLog;

import com.g.elogin.R;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;

public class InfoDialog extends BaseDialog {
	private View customView = null;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
	public InfoDialog(Context context) {
		super(context);
        messageView = (TextView) rootView.findViewById(R.id.message);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        try {
            // If the skin lookup fails, the error is logged, the buttons keep their layout colours
            // and the dialog is still built.
            cancelButton.setTextColor(SkinManager.getInstance().getSkinResources().getAccentColor());
            confirmButton.setTextColor(SkinManager.getInstance().getSkinResources().getAccentColor());
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
        setWidth(UiUtils.dpToPx(265.0F));
	}
	public final TextView getConfirmButton() {
		return confirmButton;
	}
    public void setConfirmButtonListener(View.OnClickListener /* nullable */ listener) {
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

    public void setMessageText(String text) {
        messageView.setText(text);
    }

	@Override
	protected int getLayoutId() {
		return R.layout.custom_info_dialog;
	}


	@Override
	public final void dismiss() {
		// Cleanup runs after the base dismiss: any custom view is detached from view_wrapper, then
		// context is set to null.
		super.dismiss();
		if (this.customView != null) {
			final LinearLayout viewWrapper = (LinearLayout) rootView.findViewById(R.id.view_wrapper);
			viewWrapper.removeView(this.customView);
			customView = null;
		}
		if (context != null) {
			context = null;
		}
	}
	
}

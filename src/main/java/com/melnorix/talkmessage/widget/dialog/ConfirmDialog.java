/*
 * A fixed-width confirm dialog that cannot be cancelled, whose two text buttons can collapse into
 * a single OK button. The constructor sizes the window, blocks cancelling by the back key and by
 * touching outside, then colours the buttons. showContent then fills the message, buttons, title
 * and a caller-owned TextView in one call. A click on the confirm button dismisses the dialog
 * before any caller listener runs.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.log.AsyncLog;

import com.g.elogin.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;

public class ConfirmDialog extends BaseDialog {
    TextView confirmButton;
    TextView cancelButton;

    public ConfirmDialog(Context context) {
        super(context);
        // The dialog is 300 dp wide, wider than the 265 dp the sibling dialogs use.
        this.setWidth(UiUtils.dpToPx(300.0F));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // This runs after super(context), so rootView must already be set by the time the
        // superclass constructor returns.
        bindButtons();
    }

    private void bindButtons() {
        confirmButton = (TextView)rootView.findViewById(R.id.btn_confirm);
        cancelButton = (TextView)rootView.findViewById(R.id.btn_cancel);
        try {
            // If the skin lookup throws here, the gray colour below is never applied either; the
            // exception is only logged.
            cancelButton.setTextColor(SkinManager.getInstance().getSkinResources().getAccentColor());
            confirmButton.setTextColor(Color.GRAY);
        } catch (Exception e) {
            AsyncLog.exception(e);
        }
    }

    public void updateButtons(boolean doubleButton) {
        if (doubleButton) {
            cancelButton.setText(R.string.alert_cancel);
            confirmButton.setText(R.string.alert_ok);
        } else {
            // In single-button mode the confirm view is removed from layout. The cancel button
            // takes the single-button background and the OK label, so it becomes the only visible
            // button.
            confirmButton.setVisibility(View.GONE);
            cancelButton.setBackgroundResource(R.drawable.btn_single_selector);
            cancelButton.setText(R.string.ok);
        }
    }

    public void showContent(int messageResid, boolean is2Button, String title, TextView textView, String message) {
        setMessageRes(messageResid);
        updateButtons(is2Button);
        setTitleText(title);
        // The caller's TextView gets the raw text first; then the same string is passed with that
        // view to EmojiSpans.setEmojiText.
        textView.setText(message);
        EmojiSpans.setEmojiText(message, textView);
    }
    public void setConfirmButtonListener(final View.OnClickListener clickListener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener is called; with a null listener
                    // the button only dismisses.
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }
    public final void setMessageRes(int resid) {
        setMessageText(context.getString(resid));
    }

    public void setMessageText(String text) {
        TextView messageView = (TextView) rootView.findViewById(R.id.message);
        messageView.setText(text);
    }
    /**
     * Writes textview_title, a different id from the titleTextView returned by getTitleView.
     */
    public void setTitleText(String title) {
        ((TextView)rootView.findViewById(R.id.textview_title)).setText(title);
    }
    public TextView getTitleView() {
        return (TextView) rootView.findViewById(R.id.titleTextView);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.custom_confirm_dialog;
    }

    @Override
    protected int getThemeResId() {
        return R.style.MelnoRixDialogTheme;
    }
}

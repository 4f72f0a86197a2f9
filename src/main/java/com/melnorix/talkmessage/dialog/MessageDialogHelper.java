/*
 * Shows one message dialog at a time through a shared instance, in two forms. One is a two-button
 * alert whose buttons report to a ResultListener stored in a field; the other is a one-button note
 * whose listener is passed straight to its click handler. Each show first dismisses any dialog
 * still held. dismiss() drops the dialog, the stored listener and the shared instance, so the next
 * getInstance call builds a new helper.
 */
package com.melnorix.talkmessage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.log.AsyncLog;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.SelectorDrawables;

public class MessageDialogHelper {
    private Dialog dialog;
    /**
     * Reset to null by dismiss, so getInstance can create several helpers over the life of the
     * app.
     */
    static MessageDialogHelper instance;
    /**
     * Set by showWithListener and read by the alert's buttons at click time.
     */
    private ResultListener listener;

    private void showAlert(Context context, String msg, String left, String right, Object data) {
        // Here the previous dialog is dismissed, as showDialog does, before the
        // reference is dropped.
        Dialog tempDialog = dialog;
        if (tempDialog != null) {
            tempDialog.dismiss();

            dialog = null;
        }
        String message = msg != null ? msg : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertDialog);
        // The alert is not cancelable, so back presses reach only the key listener set below.
        builder.setCancelable(false);

        View notificationContainer = UiUtils.inflateViewFromInflater(LayoutInflater.from(context), R.layout.alert_dialog);
        notificationContainer.setMinimumWidth(UiUtils.dpToPx(265.0f));
        builder.setView(notificationContainer);
        dialog = builder.create();
        setKeyListener(dialog);
        Window window = dialog.getWindow();
        // Fixed at 265dp wide, matching the minimum width given to the content view.
        window.setLayout(UiUtils.dpToPx(265.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the screen behind the dialog, using a dim amount of 0.35.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.35f;
        window.setAttributes(params);
        window.setBackgroundDrawable(SelectorDrawables.createTransparentDrawable());
        Button confirmButton = notificationContainer.findViewById(R.id.confirm_button);
        Button logoutButton = notificationContainer.findViewById(R.id.logout_button);
        logoutButton.setTextColor(SkinManager.getInstance().getSkinResources().getAccentColor());
        confirmButton.setTextColor(SkinManager.getInstance().getSkinResources().getAccentColor());
        TextView messageView = notificationContainer.findViewById(R.id.msg_content);
        // A null label keeps the button text from the layout.
        if (left != null) {
            logoutButton.setText(left);
        }
        if (right != null) {
            confirmButton.setText(right);
        }
        EmojiSpans.setEmojiText(message, messageView);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            // listener is taken and cleared by dismiss before the callback, so a second tap cannot
            // call it again.
            @Override
            public void onClick(View v) {
                ResultListener current = listener;
                dismiss();
                if (current != null) {
                    current.onPositive(data);
                }
            }
        });
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the positive path, the negative path calls the listener before
                // dismissing. It also clears the listener, so a second tap does nothing more.
                if (listener != null) {
                    listener.onNegative(data);
                    listener = null;
                }
                dismiss();
            }
        });
        dialog.show();
    }

    private void showDialog(Activity context, String message, Object data, ResultListener result) {
        Dialog tempDialog = dialog;

        if (tempDialog != null) {
            // Unlike showAlert, this path catches a failing dismiss of the old dialog.
            try {
                tempDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }

        String msg = (message == null) ? "" : message;
        dialog = new Dialog(context);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.35f;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_phone_verify_note);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The single button is the layout's logout_button. result is captured from the arguments
        // rather than the listener field, so dismiss clearing that field does not affect it.
        View button = dialog.findViewById(R.id.logout_button);
        TextView contentView = dialog.findViewById(R.id.msg_content);
        contentView.setGravity(Gravity.CENTER);
        EmojiSpans.setEmojiText(msg, contentView);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (result != null) {
                        result.onNegative(data);
                    }
                    dismiss();
                }
            });
        }
        // When the activity is finishing, the dialog is still built and kept in the field but
        // never shown; the next show or dismiss clears it.
        if (!context.isFinishing())
            dialog.show();
    }

    public static synchronized MessageDialogHelper getInstance() {
        if (instance == null)
            instance = new MessageDialogHelper();
        return instance;
    }

    public void show(ResultListener listener, Activity activity, String message, Object data) {
        showDialog(activity, message, data, listener);
    }

    private void setKeyListener(Dialog dialog) {
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                // Back dismisses the dialog directly rather than through this helper's dismiss, so
                // the listener and instance stay set.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    di.dismiss();
                }
                // Returning true for every key consumes all key events, not only back.
                return true;
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
            dialog = null;
        }
        // A caller still holding this helper can keep using it, but getInstance will return a
        // fresh one.
        instance = null;
        listener = null;
        System.gc();
    }

    public void showWithListener(ResultListener listener, Context context, String msg, String left, String right, Object data) {
        this.listener = listener;
        showAlert(context, msg, left, right, data);
    }

    public interface ResultListener {
        void onPositive(Object object);

        void onNegative(Object object);
    }
}

/*
 * Shows an OnlyUseEmotionWidget inside a full-screen translucent Dialog that serves as an input
 * overlay. The constructor inflates the layout, binds the panel layout and widget, then builds the
 * dialog. When the dialog is shown, the widget re-registers its keyboard broadcast receiver,
 * requests the soft keyboard and starts watching panelLayout for resizes. Every dismiss path runs
 * releaseWidget to undo that setup. Touching the empty area closes the dialog, and callers hook in
 * through setEditListener and setDismissListener.
 */
package com.melnorix.talkmessage.chat.emoji;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melnorix.talkmessage.R;

public class EmojiDialog  {
    LinearLayout panelLayout;
    Context context;
    private OnlyUseEmotionWidget emotionWidget;
    private Dialog dialog;
    public EmojiDialog(Context context) {
        this.context = context;
        View contentView = createContentView(context);
        bindViews(contentView);
        // Views are bound before the dialog exists, so emotionWidget and panelLayout are already
        // set when the show or dismiss listeners fire.
        configureDialog(contentView);

    }

    /**
     * Undoes what onShow set up. This runs on every dismiss, through the default dismiss listener
     * or the wrapper installed by setDismissListener.
     */
    private void releaseWidget() {
        // Guards the teardown in case the widget could not be bound.
        if (emotionWidget == null) {
            return;
        }
        // Teardown mirrors onShow: stop the keyboard broadcasts, detach the resize listener, then
        // hide the emoji panel, which also hides the keyboard.
        emotionWidget.unregisterKeyboardReceiver();
        emotionWidget.removeLayoutListener(panelLayout);
        emotionWidget.hideEmotionPanel();
    }

    private void configureDialog(View contentView) {
        dialog = new Dialog(context, R.style.DialogTranslucent);
        dialog.setContentView(contentView);
        // Outside touches do not cancel the dialog; the empty view's touch listener closes it
        // instead.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // FLAG_DIM_BEHIND is set with dimAmount 0, so the content behind the overlay is not
        // darkened.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0;
        dialog.getWindow().setAttributes(params);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // resetKeyboardState relies on the keyboard helper that bindViews created through
                // emotionWidget.setContentView.
                emotionWidget.resetKeyboardState();
                emotionWidget.addLayoutListener(panelLayout);
            }
        });
        // Default dismiss listener; setDismissListener replaces it with a wrapper that still calls
        // releaseWidget.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                releaseWidget();
            }
        });
    }

    private View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.emoji_dialog, null);
    }

    private void bindViews(View contentView) {
        panelLayout = (LinearLayout) contentView.findViewById(R.id.all_layout);
        View emptyView = contentView.findViewById(R.id.view_empty);
        emptyView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed after starting the dismiss.
                dismissDialog();
                return false;
            }
        });
        emotionWidget = (OnlyUseEmotionWidget) contentView.findViewById(R.id.send_rely_widget);
        // Creates the widget's EmojiKeyboardHelper with emptyView as the content area whose height
        // it pins and restores. This must happen before showDialog, because onShow uses that
        // helper.
        emotionWidget.setContentView(emptyView);
    }




    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Returns false when no dialog has been created.
     */
    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * A null listener is ignored, so any previously set listener stays in place. Otherwise each of
     * the three callbacks is forwarded unchanged.
     */
    public void setEditListener(final OnlyUseEmotionWidget.EditWidgetListener listener) {
        if (listener != null && emotionWidget != null) {
            emotionWidget.setEditWidgetListener(new OnlyUseEmotionWidget.EditWidgetListener() {
                @Override
                public void onPanelClosed() {
                    listener.onPanelClosed();
                }

                @Override
                public void onTextSubmitted(String text) {
                    listener.onTextSubmitted(text);
                }

                @Override
                public void onEmotionOpened() {
                    listener.onEmotionOpened();
                }
            });
        }

    }

    /**
     * The wrapper runs releaseWidget before the caller's callback, so widget teardown still
     * happens on dismiss. The listener is invoked without a null check, so pass a non-null one.
     */
    public void setDismissListener(final DialogInterface.OnDismissListener listener) {
        if (dialog == null) {
            return;
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                releaseWidget();
                listener.onDismiss(dialog);
            }
        });
    }

    public void setInputText(String text) {
        // A null or empty text clears the field; other text gets emoji spans applied.
        emotionWidget.setText(text);
    }

    public void showDialog() {
        // Showing fires the onShow listener, which opens the keyboard and starts resize tracking.
        dialog.show();
    }

}

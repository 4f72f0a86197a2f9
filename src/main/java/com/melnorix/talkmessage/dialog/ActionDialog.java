package com.melnorix.talkmessage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Action sheet at the bottom of the screen: one text row per action, each running its listener.
 * The Builder makes the dialog first, so a listener can capture it and dismiss it.
 */
public class ActionDialog extends Dialog {

    private final LinearLayout itemLayout;

    private ActionDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(Color.WHITE);
        setContentView(itemLayout);
        setCancelable(cancelable);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public static class Builder {
        private final ActionDialog dialog;

        public Builder(Context context, boolean cancelable) {
            dialog = new ActionDialog(context, cancelable);
        }

        public ActionDialog create() {
            return dialog;
        }

        public Builder addButton(String text, View.OnClickListener listener) {
            TextView row = new TextView(dialog.getContext());
            int padding = (int) (16 * dialog.getContext().getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER);
            row.setText(text);
            row.setOnClickListener(listener);
            dialog.itemLayout.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            return this;
        }
    }
}

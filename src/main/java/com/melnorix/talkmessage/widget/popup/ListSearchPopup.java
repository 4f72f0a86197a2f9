package com.melnorix.talkmessage.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnorix.talkmessage.R;

/**
 * The tip the conversation list shows at the top of its list while the account's tip setting is
 * on: it points the user at searching the list. A tap dismisses it.
 */
public class ListSearchPopup extends PopupWindow {

    public ListSearchPopup(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tip = new TextView(context);
        tip.setText(R.string.search);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        tip.setOnClickListener(v -> dismiss());
        setContentView(tip);
        setOutsideTouchable(true);
    }

    public void showAt(View anchor) {
        showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, anchor.getTop());
    }
}

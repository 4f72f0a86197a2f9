/*
 * A ContentDialog variant with its own layout and theme that lets the message be set from a
 * resource, a plain string or a SpannableString. Each setter looks up R.id.message again instead
 * of caching it. getMessageView returns that same view.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.g.elogin.R;
import com.melnorix.talkmessage.utils.UiUtils;

public class TextContentDialog extends ContentDialog {
    public TextContentDialog(Context context) {
        super(context);
        setCancelable(true);
        setWidth(UiUtils.dpToPx(265.0F));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.custom_text_content_dialog;
    }
    @Override
    protected int getThemeResId() {
        return R.style.MelnoRixDialogTheme;
    }
    public TextView getMessageView() {
        TextView messageView = (TextView) rootView.findViewById(R.id.message);
        return messageView;
    }
    public void setMessageSpannable(SpannableString spannableString) {
        TextView messageView = (TextView) rootView.findViewById(R.id.message);
        messageView.setText(spannableString);
    }
    public final void setMessageRes(int resid) {
        // The string is resolved through the inherited context, which ContentDialog.dismiss sets
        // to null.
        setMessageText(context.getString(resid));
    }

    public void setMessageText(String text) {
        TextView messageView = (TextView) rootView.findViewById(R.id.message);
        messageView.setText(text);
    }
}

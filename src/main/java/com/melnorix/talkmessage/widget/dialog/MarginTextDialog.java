/*
 * TextContentDialog variant that empties the message view and sets its top and bottom margins to
 * 22 dp and 6 dp.
 */
package com.melnorix.talkmessage.widget.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnorix.talkmessage.utils.UiUtils;

public class MarginTextDialog extends TextContentDialog {
    public MarginTextDialog(Context context) {
        super(context);
        adjustMargins();
    }
    private void adjustMargins(){
        final TextView textView=getMessageView();

        // Margins change only when the message view sits in a LinearLayout; otherwise even its
        // text is left as it was.
        if(! (textView.getLayoutParams() instanceof LinearLayout.LayoutParams)) return;

        textView.setText("");
        ((LinearLayout.LayoutParams)textView.getLayoutParams()).topMargin=UiUtils.dpToPx(22.0F);
        ((LinearLayout.LayoutParams)textView.getLayoutParams()).bottomMargin=UiUtils.dpToPx(6.0F);
    }
}

/*
 * Inflates a text preview that renders emoji spans and links in the skin's tint color, then trims
 * the text to three lines with an ellipsis after the view has a layout.
 */
package com.melnorix.talkmessage.setting.preview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;

import app.cache.MainThread;

import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.widget.AutoLinkTextView;

public class TextPreview extends PreviewBase {
    private String text;

    private Context context3;
    public TextPreview(Context context3, String text) {
        this.context3 = context3;
        this.text = text;
    }

    public View createView() {
        View view = LayoutInflater.from(context3).inflate(2131493343, null);
        final AutoLinkTextView autoLinkTextView = (AutoLinkTextView) view.findViewById(2131299048);
        EmojiSpans.setEmojiText(text, autoLinkTextView);
        // Link detection reads back getText after the emoji spans are applied, so it works on the
        // spanned text rather than the raw string.
        autoLinkTextView.setLinkText(autoLinkTextView.getText(), null);
        autoLinkTextView.setLinkTextColor(SkinManager.getInstance().getTintColor());
        // shorten to three lines once the view has been laid out
        MainThread.postRunnable(() -> {
            int count = autoLinkTextView.getLineCount();
            if(count > 3){
                // getLineEnd(2) is the end of the third line. One character before it is dropped
                // and "..." is appended, so if the third line ends at index 80, characters 0 to 78
                // are kept.
                int lineEndIndex = autoLinkTextView.getLayout().getLineEnd(2);
                CharSequence text = new SpannableStringBuilder(autoLinkTextView.getText().subSequence(0, lineEndIndex - 1)).append("...");
                autoLinkTextView.setText(text);
            }
        });
        return view;
    }
}

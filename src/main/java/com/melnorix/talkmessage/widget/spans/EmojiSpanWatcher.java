/*
 * Keeps the images of an EditText's emojis in step with its text. After every change, it removes
 * each ImageSpan and has EmojiSpans.replaceEmojis add them back across the whole text, using the
 * field's font metrics and text size. The constructor attaches the listener, and nothing here
 * removes it.
 */
package com.melnorix.talkmessage.widget.spans;

import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.melnorix.talkmessage.chat.v2.util.EmojiSpans;
import com.melnorix.talkmessage.setting.myself.mydetails.TextChangeListener;

public class EmojiSpanWatcher {

    private final EditText editText;

    public EmojiSpanWatcher(EditText editText) {
        this.editText = editText;
        addWatcher();
    }

    private void addWatcher() {
        editText.addTextChangedListener(new TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                //第一步:移除所有的表情span
                ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
                // Removing spans first keeps repeated edits from stacking a second span on each
                // emoji; this removes every ImageSpan, including ones not added for emojis.
                for (ImageSpan span : spans) {
                    s.removeSpan(span);
                }
                //第二步：增加所有的表情span
                EmojiSpans.replaceEmojis(s, editText.getPaint().getFontMetricsInt(), (int) editText.getTextSize());
            }
        });
    }

}

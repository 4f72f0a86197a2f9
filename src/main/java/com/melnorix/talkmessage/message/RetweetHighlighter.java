/*
 * Colors the forwarded tail of a message. findRetweetRange locates the first "//@" marker, and
 * applyRetweetColor sets a ForegroundColorSpan from there to the end of the text, in a color
 * getRetweetColor picks from the message direction. A null spannable, empty text, or text without
 * the marker leaves the spannable unchanged.
 */
package com.melnorix.talkmessage.message;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import app.util.collect.StringUtils;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.chat.MessageType;
import com.melnorix.talkmessage.skin.SkinManager;

public class RetweetHighlighter {

    public static void applyRetweetColor(Spannable spanned, String text, MessageType chatType) {
        if (null == spanned || StringUtils.isEmpty(text)) {
            return;
        }
        Range range = findRetweetRange(text);
        if (!range.isValid()) {
            return;
        }
        int color = getRetweetColor(chatType);
        // The span ends at text.length(), so text must match the spannable's content. For
        // "hi//@bob: ok" the marker is at index 2, and characters 2 up to 12 are colored.
        spanned.setSpan(new ForegroundColorSpan(color), range.getStart(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A start of -1 is the not-found marker that isValid checks.
     */
    private static class Range {

        public static final Range NONE = new Range(-1, 0);
        private int start = -1;

        public Range(int start, int length) {
            this.start = start;
        }

        public int getStart() {
            return start;
        }

        public boolean isValid() {
            return this.start != -1;
        }
    }

    private static Range findRetweetRange(String source) {
        if (null == source || StringUtils.isEmpty(source)) {
            return Range.NONE;
        }
        int idx = source.indexOf("//@");
        if (idx >= 0) {
            return new Range(idx, source.length() - idx);
        } else {
            return Range.NONE;
        }
    }

    /**
     * A null type returns the skin's to-color before the switch is reached. FROM types use the
     * from-color, TO types the to-color, and any other type keeps the resource color read first.
     */
    private static int getRetweetColor(MessageType chatType) {
        int color = ContextUtils.getAppContext().getResources().getColor(2131099815);
        if (null == chatType) {
            return SkinManager.getInstance().getSkinResources().getToColor();
        }
        switch (chatType) {
            case MESSAGE_FROM:
            case MESSAGE_GROUP_FROM:
                color = SkinManager.getInstance().getSkinResources().getFromColor();
                break;
            case MESSAGE_TO:
            case MESSAGE_GROUP_TO:
                color = SkinManager.getInstance().getSkinResources().getToColor();
                break;
        }
        return color;
    }
}

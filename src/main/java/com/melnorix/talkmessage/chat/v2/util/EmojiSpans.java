/*
 * Turns emoji in chat text into image spans. The text is scanned one UTF-16 unit at a time while
 * an EmojiState carries the partly read emoji: surrogate pairs and paired regional indicators are
 * packed into a long key for EmojiTable.byCode, keycaps and listed special chars use the same
 * table, and short bracketed names go to EmojiUtils.emojiInfoByText. applySpan sets the spans for
 * the build and replace methods, and findEmojiInText applies the same rules but only returns the
 * first match.
 */
package com.melnorix.talkmessage.chat.v2.util;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import app.log.AsyncLog;

import com.melnorix.talkmessage.utils.UiUtils;
import com.melnorix.talkmessage.utils.EmojiTable;
import com.melnorix.talkmessage.utils.EmojiUtils;

public class EmojiSpans {
    /**
     * The replace methods return text longer than this many chars unchanged; the build methods
     * have no such limit.
     */
    private static int maxLength = 512;

    public static ScaledIconDrawable createSpanByCode(long code, Paint.FontMetricsInt fontMetrics) {
        return createSpan(fontMetrics, findEmojiByCode(code));
    }

    private static ScaledIconDrawable createSpan(Paint.FontMetricsInt fontMetrics, IconSpec icon) {
        if (icon == null) {
            return null;
        }
        return new ScaledIconDrawable(icon, fontMetrics);
    }

    public static IconSpec findEmojiByCode(long code) {
        return EmojiTable.byCode.get(code);
    }

    public static ScaledIconDrawable createSpanByName(String name, Paint.FontMetricsInt fontMetrics) {
        return createSpan(fontMetrics, EmojiUtils.emojiInfoByText.get(name));
    }

    /**
     * Returns the first icon found, or null; no spans are created here.
     */
    public static IconSpec findEmojiInText(CharSequence text) {
        EmojiState state = new EmojiState();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\uD83C' || c == '\uD83D') {
                state.codeBits = (state.codeBits << 16) | c;
            } else if (state.codeBits != 0
                    && (state.codeBits & ~0xFFFFFFFFL) == 0
                    && (c >= '\uDDE6' && c <= '\uDDFA')) {
                state.codeBits = (state.codeBits << 16) | c;
            } else if (state.codeBits > 0 && (c & 0xF000) == 0xD000) {
                state.codeBits = (state.codeBits << 16) | c;
                IconSpec span = findEmojiByCode(state.codeBits);
                if (span != null) {
                    return span;
                }
                state.codeBits = 0;
            } else if (c == '\u20E3') {
                if (i > 0) {
                    char c1 = text.charAt(i - 1);
                    if (c1 >= '0' && c1 <= '9' || c1 == '#') {
                        state.codeBits = c1;
                        state.codeBits = (state.codeBits << 16) | c;
                        IconSpec span = findEmojiByCode(state.codeBits);
                        if (span != null) {
                            return span;
                        }
                        state.codeBits = 0;
                    }
                }

            } else if (containsChar(c, EmojiTable.specialChars)) {
                IconSpec span = findEmojiByCode(c);
                if (span != null) {
                    return span;
                }

            } else if (c == '[') {
                state.bracketBuffer = new StringBuffer();
                state.bracketBuffer.append(c);

            } else if (c == ']' && state.bracketBuffer != null) {
                state.bracketBuffer.append(c);

                IconSpec span = EmojiUtils.emojiInfoByText.get(state.bracketBuffer.toString());
                if (span != null) {
                    return span;
                }
                state.bracketBuffer = null;

            } else if (state.bracketBuffer != null && state.bracketBuffer.length() > 0) {
                if (state.bracketBuffer.length() < 8) {
                    state.bracketBuffer.append(c);
                } else {
                    state.bracketBuffer = null;
                }
            }
        }
        return null;
    }

    public static SpannableString buildSpannableForView(CharSequence text, TextView view) {
        return buildSpannable(text, (int) view.getTextSize(), view.getPaint().getFontMetricsInt());
    }

    public static SpannableString buildSpannable(CharSequence text, int textSize, Paint.FontMetricsInt fm) {
        return buildSpannableFull(text, textSize, fm, true);
    }

    /**
     * Always returns a new SpannableString, and null or empty text gives an empty one; exceptions
     * from applySpan are not caught here.
     */
    public static SpannableString buildSpannableFull(CharSequence text, int textSize, Paint.FontMetricsInt fm, boolean support4Color) {
        if (text == null || text.length() == 0) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(text);

        EmojiState state = new EmojiState();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            applySpan(text, fm, textSize, spannableString, state, i, c, support4Color);
        }
        return spannableString;
    }

    private static boolean containsChar(char c, char[] cs) {
        for (char c2 : cs) {
            if (c2 == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null view is ignored; mapColor is always true here.
     */
    public static void setEmojiText(CharSequence msg, TextView messageTv) {
        if (messageTv == null) {
            return;
        }
        SpannableString spannable = buildSpannable(msg, (int) messageTv.getTextSize(), messageTv.getPaint().getFontMetricsInt());
        messageTv.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    /**
     * State of one scan, shared across all chars; bracketBuffer is null while no name is open.
     */
    private static class EmojiState {
        StringBuffer bracketBuffer;
        // UTF-16 units of the emoji being read, packed 16 bits each
        long codeBits = 0;
    }

    /**
     * Handles the char at index i and sets a span on sb once a whole emoji is read; callers must
     * pass every index in order with one state, since a span may start up to three chars back.
     */
    private static void applySpan(CharSequence text, Paint.FontMetricsInt fm, int textSize, Spannable sb, EmojiState state, int i, char c, boolean mapColor) {
        // Lead surrogates shift in 16 bits at a time, so the pair D83D DE00 builds the key
        // 0xD83DDE00.
        if (c == '\uD83C' || c == '\uD83D') {
            state.codeBits = (state.codeBits << 16) | c;
        } else if (state.codeBits != 0
                && (state.codeBits & ~0xFFFFFFFFL) == 0
                && (c >= '\uDDE6' && c <= '\uDDFA')) {
            // A regional-indicator trail is only buffered while the key fits in 32 bits, so the
            // first flag letter waits; D83C DDxx D83C DDyy then gives 0xD83CDDxxD83CDDyy.
            state.codeBits = (state.codeBits << 16) | c;
        } else if (state.codeBits > 0 && (c & 0xF000) == 0xD000) {
            // Any other trail ends the sequence: the key is looked up and codeBits is cleared
            // whether or not an icon exists.
            state.codeBits = (state.codeBits << 16) | c;
            ScaledIconDrawable span = createSpanByCode(state.codeBits, fm);
            if (span != null) {
                IconImageSpan spanEmoji = new IconImageSpan(span, 0, textSize, fm, mapColor, true);
                // A regional-indicator trail here is the second flag letter, so the span covers
                // four units from i - 3; otherwise it covers the pair.
                if (c >= '\uDDE6' && c <= '\uDDFA') {
                    sb.setSpan(spanEmoji, i - 3, i + 1, 0);
                } else {
                    sb.setSpan(spanEmoji, i - 1, i + 1, 0);
                }
            }
            state.codeBits = 0;
        } else if (c == '\u20E3') {
            if (i > 0) {
                char c1 = text.charAt(i - 1);
                if (c1 >= '0' && c1 <= '9' || c1 == '#') {
                    // The digit or '#' and U+20E3 form the key, e.g. '1' gives 0x003120E3, and the
                    // span covers both chars.
                    state.codeBits = c1;
                    state.codeBits = (state.codeBits << 16) | c;
                    ScaledIconDrawable span = createSpanByCode(state.codeBits, fm);
                    if (span != null) {
                        IconImageSpan emoji = new IconImageSpan(span, 0, textSize, fm, mapColor, true);
                        sb.setSpan(emoji, i - 1, i + 1, 0);
                    }
                    state.codeBits = 0;
                }
            }
        } else if (containsChar(c, EmojiTable.specialChars)) {
            ScaledIconDrawable span = createSpanByCode(c, fm);
            if (span != null) {
                IconImageSpan emoji = new IconImageSpan(span, 0, textSize, fm, mapColor, true);
                sb.setSpan(emoji, i, i + 1, 0);
            }
        } else if (c == '[') {
            state.bracketBuffer = new StringBuffer();
            state.bracketBuffer.append(c);
        } else if (c == ']' && state.bracketBuffer != null) {
            state.bracketBuffer.append(c);
            ScaledIconDrawable span = createSpanByName(state.bracketBuffer.toString(), fm);
            if (span != null) {
                // Named emoji use a fixed 15dp size; the span reaches back to '[', so "[smile]"
                // ending at i = 10 has length 7 and starts at 4.
                IconImageSpan emoji = new IconImageSpan(span, 0, UiUtils.dpToPx(15.0F), fm, mapColor, false);
                sb.setSpan(emoji, i - state.bracketBuffer.length() + 1, i + 1, 0);
            }
            state.bracketBuffer = null;
        } else if (state.bracketBuffer != null && state.bracketBuffer.length() > 0) {
            // Chars are added until the buffer holds 8, so a name spans at most 9 chars with both
            // brackets; chars taken by earlier branches, such as surrogates, never enter it.
            if (state.bracketBuffer.length() < 8) {
                state.bracketBuffer.append(c);
            } else {
                state.bracketBuffer = null;
            }
        }
    }

    public static CharSequence replaceEmojis(CharSequence cs, Paint.FontMetricsInt fm, int textSize) {
        if (cs.length() > maxLength)
            return cs;
        return replaceEmojisWithFlag(cs, fm, textSize, true);
    }

    public static CharSequence replaceEmojisWithFlag(CharSequence cs, Paint.FontMetricsInt fm, int textSize, boolean mapColor) {
        if (cs.length() > maxLength) {
            return cs;
        }
        return replaceEmojisInRange(cs, fm, textSize, mapColor, 0, cs.length());
    }
    /**
     * A Spannable input is changed in place; other text is copied first. On an exception it is
     * logged and cs returned, so spans already set on a Spannable input remain.
     */
    public static CharSequence replaceEmojisInRange(CharSequence cs, Paint.FontMetricsInt fm, int textSize, boolean mapColor, int start, int end) {
        if (cs.length() > maxLength) {
            return cs;
        }
        if (cs == null || end == 0) {
            return cs;
        }
        Spannable spannable;
        if (cs instanceof Spannable) {
            spannable = (Spannable) cs;
        } else {
            spannable = Spannable.Factory.getInstance().newSpannable(cs);
        }
        EmojiState state = new EmojiState();
        try {
            for (int i = start; i < end; i++) {
                char c = cs.charAt(i);
                applySpan(cs, fm, textSize, spannable, state, i, c, mapColor);
            }
        } catch (Exception e) {
            AsyncLog.exception(e);
            return cs;
        }

        return spannable;
    }

    /**
     * Each emoji code point becomes the literal "[emoji]"; i then skips that code point's
     * remaining chars, so a surrogate pair is consumed whole.
     */
    public static String toEmojiPlaceholderText(CharSequence text) {
        String result = "";
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int codePoint = text.toString().codePointAt(i);
            if (EmojiUtils.isEmojiCodePoint(codePoint)) {
                result += "[emoji]";
                int inc = EmojiUtils.codePointCharCount(codePoint);
                i += inc - 1;
            } else {
                result += ch;
            }
        }
        return result;
    }
}

package com.melnorix.talkmessage.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;

import java.util.Locale;

/**
 * Text spans for search results and quoted messages.
 */
public final class SpanUtils {

    private SpanUtils() {
    }

    public static final class Highlighter {

        private Highlighter() {
        }

        /**
         * Where the keyword first stands in the text, ignoring case: {start, end}, or {0, 0}
         * when it is not there (or either is empty).
         */
        public static int[] findMatchRange(String text, String keyword) {
            if (text == null || keyword == null || keyword.isEmpty()) {
                return new int[]{0, 0};
            }
            int start = text.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
            return start < 0 ? new int[]{0, 0} : new int[]{start, start + keyword.length()};
        }

        /**
         * The text with the first match of the keyword (ignoring case) in the colour.
         */
        public static SpannableString highlight(int color, CharSequence text, String keyword) {
            SpannableString spannable = new SpannableString(text == null ? "" : text);
            int[] range = findMatchRange(spannable.toString(), keyword);
            if (range[1] > range[0]) {
                spannable.setSpan(new ForegroundColorSpan(color), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }

        /**
         * The text with the quoted part (its first occurrence) set off by a quote bar in the
         * colour.
         */
        public static SpannableString applyQuote(int color, CharSequence text, String quote) {
            SpannableString spannable = new SpannableString(text == null ? "" : text);
            if (quote != null && !quote.isEmpty()) {
                int start = spannable.toString().indexOf(quote);
                if (start >= 0) {
                    spannable.setSpan(new QuoteSpan(color), start, start + quote.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannable;
        }
    }
}

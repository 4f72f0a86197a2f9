/*
 * Strips from a string every character whose code point is 0x1F300 or above, deleting one or two
 * chars for each hit; empty input returns "".
 */
package app.cache;

import app.device.TextFilter;
import app.util.collect.StringUtils;

public class EmojiStripper implements TextFilter {

    @Override
    public String removeEmoji(String text) {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        int lastKept = 0;
        for (int i = 0; i < text.length(); i++) {
            // After a removal, i is set so that the loop's increment lands back on the last kept
            // index, which is read again before scanning goes on. For example, in "a😀b" index 1
            // starts a surrogate pair, so both chars are cut to give "ab", i goes back to 0, and
            // then 'b' at index 1 is kept.
            if (isEmojiCodePoint(text.codePointAt(i))) {
                int charlength = charLength(text.codePointAt(i));
                if (charlength > 0) {
                    if (i > 0) {
                        text = text.substring(0, i)
                                + text.substring(i + charlength, text.length());
                    } else {
                        text = text.substring(i + charlength, text.length());
                    }
                    // resume scanning from the last kept character
                    i = lastKept - 1;
                }
            } else {
                lastKept = i;
            }
        }
        return text;
    }

    private int charLength(int codePoint) {
        if (Character.isValidCodePoint(codePoint)) {
            return Character.charCount(codePoint);
        }
        return 0;
    }

    private boolean isEmojiCodePoint(int codePoint) {
        return codePoint >= 0x1F300;
    }

}

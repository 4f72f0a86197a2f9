/*
 * Shortens notification text to about 35 characters plus a trailing "…". ellipsize checks the
 * UTF-16 length, and truncateUtf8 cuts by whole code points so a surrogate pair is never split.
 * trimPartialBracket then drops a "[" opened near the cut but never closed.
 */
package com.melnorix.talkmessage.notification;

import app.util.collect.StringUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class TextEllipsizer {

    private static final int TRUNCATE_LENGTH = 35;

    private static String trimPartialBracket(String origin) {
        if (StringUtils.isEmpty(origin)) {
            return  "";
        }

        // Cuts at the last "[" only if no "]" follows it and it lies within the last three
        // characters, or the last six when the text ends with "…". Example: for a 35-char string
        // with "[" at index 32, 32 > 31, so the first 32 chars remain; at index 30 it is kept.
        int bt1 = origin.lastIndexOf("[");
        int bt2 = origin.lastIndexOf("]");
        // "你是否在何处遇[色彩]到过他"
        if ((bt2 < 0 || bt2 < bt1) && bt1 > (origin.endsWith("…") ? origin.length() - 7 : origin.length() - 4)) {
            return origin.substring(0, bt1);
        }

        return origin;
    }

    public static String ellipsize(String text) {
        if (text.length() > TRUNCATE_LENGTH) {
            text = truncateUtf8(text, TRUNCATE_LENGTH);
            text = trimPartialBracket(text);
            // The ellipsis is added after bracket trimming, so trimPartialBracket's "…" branch
            // applies only when the cut text already ends with one.
            text += "…";
        }

        return text;
    }

    /**
     * Without surrogate pairs, length equals code-point count and a substring is exact. Otherwise
     * the text is encoded with the default charset and walked byte by byte: bytes below 0x80 or
     * from 0xC0 up raise the count, continuation bytes do not. The loop stops at the lead byte of
     * character stringLength+1, so whole characters are kept. Example: "a😀b" with limit 2 keeps
     * "a" and the four emoji bytes, then stops at "b".
     */
    private static String truncateUtf8(String input, int stringLength) {

        int actualStringLength = input.length();

        int charestPosition = 0;

        if (actualStringLength != input.codePointCount(0, actualStringLength)) {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();

            byte[] encodedStringBytes = input.getBytes(Charset.defaultCharset());

            for (byte encodedStringByte : encodedStringBytes) {
                int b = encodedStringByte & 0xFF;

                if (b < 0x80 || b >= 0xC0) {
                    charestPosition++;
                }

                if (charestPosition > stringLength) {
                    break;
                }

                if (b >= 0 && b < 0x80) { // 1 byte character
                    byteOutput.write(encodedStringByte);
                } else if (b >= 0xC0 && b < 0xE0) { // 2 bytes character
                    byteOutput.write(encodedStringByte);
                } else if (b >= 0xE0 && b < 0xF0) { // 3 bytes character
                    byteOutput.write(encodedStringByte);
                } else if (b >= 0xF0 && b < 0xF8) { // 4 bytes character
                    byteOutput.write(encodedStringByte);
                } else if (b >= 0xF8 && b < 0xFC) { // 5 bytes character
                    byteOutput.write(encodedStringByte);
                } else if (b >= 0xFC) { // 6 bytes character
                    byteOutput.write(encodedStringByte);
                } else { // continuation byte
                    byteOutput.write(encodedStringByte);
                }
            }
            return new String(byteOutput.toByteArray(), Charset.defaultCharset());
        } else {
            return input.substring(0, stringLength);
        }
    }
}

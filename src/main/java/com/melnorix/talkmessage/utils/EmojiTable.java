package com.melnorix.talkmessage.utils;

import com.melnorix.talkmessage.chat.v2.util.IconSpec;

import java.util.Collections;
import java.util.Map;

/**
 * Unicode emoji drawn as icons: code point (or code pair) to icon, and the single characters that
 * stand as an emoji on their own. The app ships icons only for its bracket emoji ([微笑] ...,
 * see EmojiUtils), so both tables are empty and Unicode emoji stay text.
 */
public final class EmojiTable {

    public static final Map<Long, IconSpec> byCode = Collections.emptyMap();

    public static final char[] specialChars = new char[0];

    private EmojiTable() {
    }
}

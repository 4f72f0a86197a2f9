package com.melnorix.talkmessage.chat.emoji.model;

import java.util.List;

/**
 * Holds lists of {@link EmojiCode}'s and {@link EmojiInfo}'s.
 */
public class EmojiCatalog {

    /**
     * Public mutable fields; either list stays null until a caller assigns it.
     */
    public List<EmojiCode> codes;

    public List<EmojiInfo> infos;
}

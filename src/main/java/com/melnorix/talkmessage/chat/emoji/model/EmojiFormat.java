package com.melnorix.talkmessage.chat.emoji.model;

/**
 * Image format of an emoji
 */
public enum EmojiFormat {
    /**
     * EmojiInfo.getFormatCode maps these constants, so check it when adding one.
     */
    PNG,
    GIF,
    CUSTOM
}

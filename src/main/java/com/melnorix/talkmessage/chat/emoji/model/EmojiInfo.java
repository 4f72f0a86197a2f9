/*
 * Describes one emoji: its image format and size, title, tags, aliases, numeric ids, message
 * contents and attachments. The aliases, extras and sources arrays start empty, while title, tags
 * and ids start null.
 */
package com.melnorix.talkmessage.chat.emoji.model;

import app.model.text.Attachment;
import app.message.model.MessageContent;

/**
 * Information describing a single emoji.
 */
public class EmojiInfo {

    public EmojiFormat format = EmojiFormat.PNG;

    public int width;

    public int height;

    public String title = null;

    public String[] tags;

    public String[] aliases = new String[0];

    public Integer[] ids;

    public MessageContent[] extras = new MessageContent[0];

    public Attachment[] sources = new Attachment[0];

    /**
     *
     * @return numeric code of the emoji format.
     */
    public int getFormatCode() {
        // Each format maps to a fixed code: PNG gives 7 and CUSTOM gives 4. GIF, the only other
        // constant, falls to the default, 5.
        switch (format) {
            case PNG:
                return 7;
            case CUSTOM:
                return 4;
            default:
                return 5;
        }
    }
}

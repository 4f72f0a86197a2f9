/*
 * Immutable holder that pairs a text range with a rich-text segment; both are set once in the
 * constructor and only read back.
 */
package com.melnorix.talkmessage.chat.mention;

import app.group.info.link.RichText;
import app.group.info.link.TextRange;

public class EmojiPair {
    private final RichText.Segment info;
    private final TextRange resource;

    public EmojiPair(TextRange resource, RichText.Segment info) {
        this.resource = resource;
        this.info = info;
    }

    public RichText.Segment getInfo() {
        return info;
    }

    public TextRange getResource() {
        return resource;
    }
}

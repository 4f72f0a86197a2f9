/*
 * Pairs an emoji name with its image size; both are set once in the constructor and only read back
 * through the getters.
 */
package com.melnorix.talkmessage.chat.emoji.model;

import app.util.ImageSize;

public final class EmojiPair {

    private String name;
    private ImageSize source;

    public EmojiPair(String name, ImageSize source) {
        this.name = name;
        this.source = source;
    }

    public ImageSize getSource() {
        return source;
    }

    public String getName() {
        return name;
    }
}

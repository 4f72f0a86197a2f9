/*
 * An immutable pairing of a name with a Rect; the Rect reference is stored and returned as given,
 * so whoever holds it can still change its coordinates.
 */
package com.melnorix.talkmessage.chat;

import android.graphics.Rect;

public final class ChatItemBounds {

    private final String name;
    private final Rect bounds;

    public ChatItemBounds(String name, Rect bounds) {
        this.name = name;
        this.bounds = bounds;
    }

    public String getName() {
        return name;
    }

    public Rect getBounds() {
        return bounds;
    }
}

package com.melnorix.talkmessage.chat;

import android.graphics.Rect;

/**
 * Where a message's image sits on screen, so that the photo viewer can open from and close back
 * to it.
 */
public final class ImageLocation {

    private final String uuid;
    private final Rect rect;

    public ImageLocation(String uuid, Rect rect) {
        this.uuid = uuid;
        this.rect = rect;
    }

}

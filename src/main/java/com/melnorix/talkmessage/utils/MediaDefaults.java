package com.melnorix.talkmessage.utils;

import app.util.ImageSize;

/**
 * The sizes media messages are shown at while the message carries none: the thumbnail in lists
 * and the preview in a chat row.
 */
public final class MediaDefaults {

    public static final ImageSize thumbnailSize = new ImageSize(120, 120);

    public static final ImageSize previewSize = new ImageSize(160, 120);

    private MediaDefaults() {
    }
}

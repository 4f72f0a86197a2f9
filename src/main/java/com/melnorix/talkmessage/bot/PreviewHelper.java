package com.melnorix.talkmessage.bot;

import app.message.model.MessageContent;

/**
 * Tells which result items open in the photo viewer: images, GIFs and videos, the same kinds that
 * RecentImagePanel lists for the viewer.
 */
public final class PreviewHelper {

    private static final PreviewHelper INSTANCE = new PreviewHelper();

    private PreviewHelper() {
    }

    public static PreviewHelper getInstance() {
        return INSTANCE;
    }

    public boolean isPreviewable(MessageContent content) {
        switch (content.getContentType()) {
            case IMAGE:
            case GIF:
            case VIDEO:
                return true;
            default:
                return false;
        }
    }
}

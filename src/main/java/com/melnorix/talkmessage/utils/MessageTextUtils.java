package com.melnorix.talkmessage.utils;

import app.util2.UrlUtils;

/**
 * Checks on the text of chat messages.
 */
public final class MessageTextUtils {

    private MessageTextUtils() {
    }

    /**
     * Whether a link found in a message may get a link preview: only web (http or https) links.
     */
    public static boolean isAllowedFileName(String url) {
        return UrlUtils.isAbsoluteUrl(url);
    }
}

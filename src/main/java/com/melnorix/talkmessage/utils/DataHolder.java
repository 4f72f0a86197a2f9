package com.melnorix.talkmessage.utils;

import app.im.conversation.ConversationPage.PageEntry;

import java.util.List;

/**
 * Hands the items a screen passes to the photo viewer over in memory, since they are too many for
 * an intent. The opening screen sets the list just before it starts the viewer.
 */
public final class DataHolder {

    public static List<PageEntry> previewItems;

    private DataHolder() {
    }
}

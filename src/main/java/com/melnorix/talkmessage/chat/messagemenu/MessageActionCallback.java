/*
 * Two actions to run on the chat messages that are currently selected.
 */
package com.melnorix.talkmessage.chat.messagemenu;

public interface MessageActionCallback {
    /**
     * delete selected
     */
    void deleteSelected();

    /**
     * forward selected
     */
    void forwardSelected();
}

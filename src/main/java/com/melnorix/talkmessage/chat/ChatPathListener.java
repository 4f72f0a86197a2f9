/*
 * Callback that receives one selected path string.
 */
package com.melnorix.talkmessage.chat;

public interface ChatPathListener {
    void onPathSelected( String path);
}

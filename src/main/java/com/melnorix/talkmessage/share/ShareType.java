/*
 * Enumerates the content kinds a share launch can carry into chats.
 */
package com.melnorix.talkmessage.share;

public enum ShareType {
    NORMAL, TEXT, IMAGE, IMAGE_MUL, OPEN_APP, FILE, MULTI_FILE, VIDEO, MULTI_VIDEO, LINK_MESSAGE
}

/*
 * Tells a load that fetches more messages apart from the default load.
 */
package com.melnorix.talkmessage.chat;

public enum MessageLoadType {
    MORE_MESSAGES,
    DEFAULT
}

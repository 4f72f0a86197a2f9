/*
 * Event type with one boolean query reporting whether something is available.
 */
package com.melnorix.talkmessage.chat.floatmenu.event;

public class Availability {

    public boolean isAvailable() {
        throw null;
    }
}

/*
 * A stateless class offering one boolean query, isReady, and no fields.
 */
package com.melnorix.talkmessage.chat.floatmenu.controller;

public class ReadyProbe {
    public boolean isReady() {
        throw null;
    }
}

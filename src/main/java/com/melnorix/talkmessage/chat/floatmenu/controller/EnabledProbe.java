/*
 * A stateless class offering one boolean query, isEnabled, and no fields.
 */
package com.melnorix.talkmessage.chat.floatmenu.controller;

public class EnabledProbe {
    public boolean isEnabled() {
        throw null;
    }
}

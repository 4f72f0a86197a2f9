/*
 * Event carrying one enabled flag, fixed at construction because no setter exists.
 */
package com.melnorix.talkmessage.chat.floatmenu.event;

public class ToggleState {
    private boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}

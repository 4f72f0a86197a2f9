/*
 * Event object built from a single boolean reverse option.
 */
package com.melnorix.talkmessage.chat.floatmenu.event;

public class FlagOption {
    public FlagOption(boolean reverse) {}
}

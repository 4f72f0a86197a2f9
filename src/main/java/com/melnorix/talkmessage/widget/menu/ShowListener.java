/*
 * Callback with a single no-argument completion notice.
 */
package com.melnorix.talkmessage.widget.menu;

public interface ShowListener {
    void onComplete();
}

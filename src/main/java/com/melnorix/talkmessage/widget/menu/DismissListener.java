/*
 * Callback with no arguments that PopupMenu runs from its dialog's dismiss listener.
 */
package com.melnorix.talkmessage.widget.menu;

public interface DismissListener {
void onDismiss();
}

/*
 * Common contract for dialogs, letting callers ask which ChatType a dialog has.
 */
package app.chat.dialog;

import app.chat.type.ChatType;

public interface DialogType {

    ChatType getType();
}

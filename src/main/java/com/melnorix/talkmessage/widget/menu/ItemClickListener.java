/*
 * Receives a handled menu row click with the item's id, the item itself and its row position.
 */
package com.melnorix.talkmessage.widget.menu;

public interface ItemClickListener {
void onPopupItemClick(int itemId, PopupItem item, int position);
}

package com.melnorix.talkmessage.widget.menu;

public interface ItemClickListener {
/**
 * Receives the item's id, the item and its list position, before the menu's dismissal runs.
 */
void onItemClick2(int itemId, PopupItem item, int position);
}

/*
 * Collects distinct MessageMenuItem entries in the order they were first added, then turns them
 * into a PopupMenu with one icon item per entry, keyed by the entry's id.
 */
package com.melnorix.talkmessage.chat.messagemenu;

import android.content.Context;

import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public final class MessageMenuBuilder {
    private final List<MessageMenuItem> items = new ArrayList<>();
    public void addItem(MessageMenuItem item) {
        // A second add of the same constant is ignored, so each constant appears at most once.
        if (items.contains(item)) {
            return;
        }
        items.add(item);
    }

    /**
     * Builds a popup menu holding every added item.
     */
    public PopupMenu buildMenu(Context context) {
        PopupMenu popupMenu = new PopupMenu(context);
        popupMenu.clearItems();
        for (MessageMenuItem item : items) {
            popupMenu.addIconItem(ItemType.HAVE_ICON, item.getIconRes(), item.getTitle(), item.getId());
        }
        return popupMenu;
    }

    public List<MessageMenuItem> getItems() {
        // The live list is returned, so changes made through it affect later buildMenu calls.
        return items;
    }

    public static int getMenuResId() {
        return 2131297870;
    }
}

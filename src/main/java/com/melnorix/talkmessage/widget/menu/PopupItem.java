/*
 * Holds one popup menu row: a type that the adapter uses to pick a layout, plus text, optional
 * subtext, icon resource, id and checked state. Each constructor fills only its own fields, so the
 * rest keep Java defaults: id 0, icon 0, subtext null and checked false.
 */
package com.melnorix.talkmessage.widget.menu;

public class PopupItem {
private ItemType type;
private int id;
private String text;
private String subText;

public int getIconResId() {
    return iconResId;
}

private int iconResId;

private boolean checked;

public String getText() {
    return text;
}

public String getSubText() {
    return subText;
}

public int getId() {
    return id;
}

public ItemType getType() {
    return type;
}

public boolean isChecked() {
    return checked;
}

/**
 * Checked state is the only field that can change after construction; PopupMenu moves it between
 * check rows when one is selected.
 */
public void setChecked(boolean checked) {
    this.checked = checked;
}

public PopupItem(ItemType type, String text) {
    this.type = type;
    this.text = text;
}

public PopupItem(ItemType type, String text, int id) {
    this.type = type;
    this.text = text;
    this.id = id;
}


public PopupItem(ItemType type, int iconResId, String text, int id) {
    this.type = type;
    this.iconResId = iconResId;
    this.text = text;
    this.id = id;
}


public PopupItem(ItemType type, String text, boolean checked, int id) {
    this.type = type;
    this.text = text;
    this.checked = checked;
    this.id = id;
}

public PopupItem(ItemType type, String text, String subText, int id) {
    this.type = type;
    this.text = text;
    this.subText = subText;
    this.id = id;
}

}

package com.melnorix.talkmessage.chat.conversation;

import app.chat.message3.TextMessage;

/**
 * Pairs a message with a fixed count; selection and position are view state that start as false
 * and 0 until set.
 */
public class ChatItemHolder {

    private TextMessage item;
    private boolean selected;
    private int position;
    private int count;

    /**
     * The item and count cannot change after construction; only selection and position have
     * setters.
     */
    public ChatItemHolder(TextMessage item, int count) {
        this.item = item;
        this.count = count;
    }

    public TextMessage getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

package com.melnorix.talkmessage.chat.conversation;

import app.chat.message3.TextMessage;

/**
 * Pairs a message with its row type (1 a section header, 0 a file row) and, for a header, the
 * count of rows under it; selection and position are view state that start as false and 0 until set.
 */
public class ChatItemHolder {

    private TextMessage item;
    private boolean selected;
    private int position;
    private final int type;
    private int count;

    /**
     * The item and type cannot change after construction.
     */
    public ChatItemHolder(TextMessage item, int type) {
        this.item = item;
        this.type = type;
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

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

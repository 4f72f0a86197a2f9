/*
 * Holds a text label and a count, both fixed at construction, plus a selection value that starts
 * at 0 and is the only field that can change afterwards.
 */
package com.melnorix.talkmessage.chat.conversation;

public class ChatCountItem {
    private String text;
    private int count;
    private int selection;

    public ChatCountItem(String text, int count) {
        this.count = count;
        this.text = text;
    }

    public int getSelection() {
        return selection;
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }
}

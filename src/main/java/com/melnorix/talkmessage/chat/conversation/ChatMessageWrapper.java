/*
 * Wraps a CardMessage with two view flags, hidden and muted, both false until set. getContent
 * calls the wrapped message's getText on every call, so a wrapper built around a null message
 * throws NullPointerException there.
 */
package com.melnorix.talkmessage.chat.conversation;

import app.chat.message3.CardMessage;

public class ChatMessageWrapper {

    private CardMessage message;
    private boolean hidden;
    private boolean muted = false;

    public ChatMessageWrapper(CardMessage message) {
        this.message = message;
        this.hidden = false;
    }

    public CardMessage getMessage() {
        return message;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getContent() {
        return message.getText();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}

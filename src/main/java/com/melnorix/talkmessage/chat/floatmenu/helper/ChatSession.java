/*
 * Process-wide holder of the current chat id and target id. It is created lazily by the
 * holder-class idiom on the first getInstance call.
 */
package com.melnorix.talkmessage.chat.floatmenu.helper;

public class ChatSession {

    private long targetId;
    private long chatId;

    public static ChatSession getInstance() {
        return SingletonHolder.instance;
    }

    public long getTargetId() {
        return targetId;
    }

    public long getChatId() {
        return chatId;
    }

    /**
     * True only when both ids are positive and equal. Chat 7 with target 7 is a self chat; 0 with
     * 0 is not.
     */
    public boolean isSelfChat() {
        return getChatId() > 0 && getTargetId() > 0 && getChatId() == getTargetId();
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    private static class SingletonHolder {
        private static ChatSession instance = new ChatSession();
    }

    private ChatSession() {
    }
}

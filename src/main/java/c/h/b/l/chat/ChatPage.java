/*
 * Pairs a page of Chat entries with a cursor value, both fixed at construction and returned as
 * given.
 */
package c.h.b.l.chat;

import java.util.List;

public final class ChatPage {
    private final List<Chat> chats;
    private final long cursor;

    public ChatPage(List<Chat> chats, long cursor) {
        this.chats = chats;
        this.cursor = cursor;
    }

    public long getCursor() {
        return cursor;
    }

    public List<Chat> getChats() {
        return chats;
    }
}

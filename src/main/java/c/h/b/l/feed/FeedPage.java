/*
 * Holds a list of Chat entries and a cursor; the constructor takes the cursor first, unlike
 * ChatPage.
 */
package c.h.b.l.feed;

import c.h.b.l.chat.Chat;

import java.util.List;

public class FeedPage {
    private List<Chat> items;
    private long cursor;

    public FeedPage(long cursor, List<Chat> items) {
        this.cursor = cursor;
        this.items = items;
    }

    public List<Chat> getItems() {
        return items;
    }

    public long getCursor() {
        return cursor;
    }
}

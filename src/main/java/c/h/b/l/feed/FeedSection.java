package c.h.b.l.feed;

import chat.conversation.PrivateConversation;

import java.util.List;

/**
 * List of {@link PrivateConversation} items together with a cursor value.
 */
public class FeedSection {
    /** Items in this section. */
    private List<PrivateConversation> items;

    /** Cursor value of this section. */
    private long cursor;

    /**
     * Create a section.
     *
     * @param cursor cursor value
     * @param items  section items
     */
    public FeedSection(long cursor, List<PrivateConversation> items) {
        // The cursor precedes the list, as in FeedPage. The list reference is kept as passed, so
        // later changes by the caller show through getItems().
        this.cursor = cursor;
        this.items = items;
    }

    /**
     * @return items in this section
     */
    public List<PrivateConversation> getItems() {
        return items;
    }

    /**
     * @return cursor value of this section
     */
    public long getCursor() {
        return cursor;
    }
}

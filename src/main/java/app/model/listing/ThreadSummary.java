/*
 * Flat summary of a thread: subject, id, preview, status, creation, update and last read times,
 * and an unread count. All are fixed at construction and read through plain getters with no null
 * handling.
 */
package app.model.listing;

public final class ThreadSummary {
    private final String subject;
    private final long id;
    private final String preview;
    private final long updatedAt;
    private final String status;
    private final long createdAt;
    private final long lastReadAt;
    private final int unreadCount;

    /**
     * Arguments are positional, and several longs sit close together (updatedAt, then createdAt
     * and lastReadAt after status), so swapping them still compiles but mixes up the times.
     */
    public ThreadSummary(String subject, long id, String preview, long updatedAt,
            String status, long createdAt, long lastReadAt, int unreadCount) {
        this.subject = subject;
        this.id = id;
        this.preview = preview;
        this.updatedAt = updatedAt;
        this.status = status;
        this.createdAt = createdAt;
        this.lastReadAt = lastReadAt;
        this.unreadCount = unreadCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getLastReadAt() {
        return lastReadAt;
    }

    public String getStatus() {
        return status;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getPreview() {
        return preview;
    }

    public String getSubject() {
        return subject;
    }

    public long getId() {
        return id;
    }
}

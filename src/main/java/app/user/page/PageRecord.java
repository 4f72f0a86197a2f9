/*
 * Immutable page record holding a title, a page count, an offset and two long values, createdAt
 * and updatedAt, all set by the constructor. The class is not final, so it can be subclassed.
 */
package app.user.page;

public class PageRecord {
    private final String title;
    private final int pageCount;
    private final int offset;

    /**
     * Both time fields are plain longs; nothing here checks that updatedAt is not earlier than
     * createdAt.
     */
    private final long createdAt;
    private final long updatedAt;

    public PageRecord(String title, int pageCount, int offset, long createdAt, long updatedAt) {
        this.title = title;
        this.pageCount = pageCount;
        this.offset = offset;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getOffset() {
        return offset;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}

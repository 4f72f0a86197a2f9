/*
 * Holder for one ChangeDetails value. ChangeDetails carries a title, a subtitle, a location, a
 * count and four timestamps (synced, created, updated, deleted), all fixed at construction and
 * read back through getters.
 */
package app.sync3;

public final class ChangeSet {
  private final ChangeDetails details;

  public ChangeSet(long id, ChangeDetails details) {
    this.details = details;
  }

  public ChangeDetails getDetails() {
    return details;
  }

  public static final class ChangeDetails {
    private final String title;
    private final String subtitle;
    private final long syncedAt;
    private final String location;
    private final int count;
    private final long createdAt;
    private final long updatedAt;
    private final long deletedAt;

    /**
     * Argument order matters because several neighbours share a type: syncedAt sits between
     * subtitle and location, and count comes before createdAt, updatedAt and deletedAt. Swapping
     * two longs or two strings compiles without error but mislabels the data. Values are stored
     * without checks.
     */
    public ChangeDetails(String title, String subtitle, long syncedAt, String location, int count, long createdAt, long updatedAt, long deletedAt) {
      this.title = title;
      this.subtitle = subtitle;
      this.syncedAt = syncedAt;
      this.location = location;
      this.count = count;
      this.createdAt = createdAt;
      this.updatedAt = updatedAt;
      this.deletedAt = deletedAt;
    }

    public long getCreatedAt() {
      return createdAt;
    }

    public int getCount() {
      return count;
    }

    public long getDeletedAt() {
      // A plain long has no absent state, so whatever the caller passed, including zero, is
      // returned unchanged.
      return deletedAt;
    }

    public String getLocation() {
      return location;
    }

    public long getSyncedAt() {
      return syncedAt;
    }

    public String getSubtitle() {
      return subtitle;
    }

    public String getTitle() {
      return title;
    }

    public long getUpdatedAt() {
      return updatedAt;
    }
  }
}

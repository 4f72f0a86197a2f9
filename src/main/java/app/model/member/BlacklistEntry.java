/*
 * Timestamped blacklist entry adding an entry id, which BlacklistDao writes to the id column.
 */
package app.model.member;

import app.user.model.TimestampValue;

public final class BlacklistEntry
  extends TimestampValue
{
  private final long entryId;
  
  public BlacklistEntry(long entryId, long timestamp)
  {
    super(timestamp);
    this.entryId = entryId;
  }
  
  public long getId()
  {
    return this.entryId;
  }
}

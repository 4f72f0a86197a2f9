/*
 * Timestamped record that holds a completion flag, a time value and an OnlineStatus detail, all
 * fixed at construction.
 */
package app.event2;

import app.privacy.OnlineStatus;
import app.user.model.TimestampValue;

public final class FlaggedRecord extends TimestampValue {
  private final boolean complete;
  private final long fromTime;
  private final OnlineStatus detail;

  public FlaggedRecord(long last, boolean complete, long fromTime, OnlineStatus detail) {
    super(last);
    this.complete = complete;
    this.fromTime = fromTime;
    this.detail = detail;
  }

  public boolean isEnabled() {
    // Returns the complete flag given to the constructor.
    return complete;
  }

  public OnlineStatus getDetail() {
    return detail;
  }

  public long getDeadline() {
    // Returns the fromTime constructor argument unchanged; nothing is computed from it.
    return fromTime;
  }
}

/*
 * Change that carries only a timestamp, and whose type is always REMOVED.
 */
package app.sync3;

import app.user.model.TimestampValue;

public final class RemovedChange extends TimestampValue implements Change {

  public RemovedChange(long timestamp) {
    super(timestamp);
  }

  @Override public ChangeType getType() {
    return ChangeType.REMOVED;
  }
}

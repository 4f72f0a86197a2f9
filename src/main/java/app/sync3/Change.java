package app.sync3;

import app.user.model.Timestamped;

/** A change that is either added/changed or removed. */
public interface Change extends Timestamped {
  ChangeType getType();

  /**
   * Two kinds only: additions and changes share one value, removals have the other.
   */
  public static enum ChangeType {
    ADDED_OR_CHANGED,
    REMOVED
  }
}

/*
 * Record keyed by an account id held in FixedIdentified, with its own timestamp, user type and
 * string payload, all fixed at construction.
 */
package app.event2;

import app.user.model.User;

import app.util.FixedIdentified;

public final class TypedRecord extends FixedIdentified {
  private final long timestamp;
  private final User.UserType status;
  private final String payload;

  /**
   * accountId becomes the superclass id. The other three values are stored as given, with no null
   * checks.
   */
  public TypedRecord(long accountId, long timestamp, User.UserType status, String payload) {
    super(accountId);
    this.timestamp = timestamp;
    this.status = status;
    this.payload = payload;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public User.UserType getStatus() {
    return status;
  }

  public String getPayload() {
    return payload;
  }
}

package app.user.model;

/**
 * Returns timestamp.
 * <p>
 * Implements {@link Timestamped} interface.
 */
public class TimestampValue implements Timestamped {

  private final long timestamp;

  /**
   * Stored as given, with no range check, so negative values such as -1 pass through.
   */
  public TimestampValue(long timestamp) {
    this.timestamp = timestamp;
  }

  @Override
  public final long getEntityId() {
    return timestamp;
  }
}

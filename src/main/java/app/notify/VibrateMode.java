/*
 * Converts vibrate mode codes to constants with a linear scan that falls back to UNKNOWN.
 */
package app.notify;

public enum VibrateMode {
  UNKNOWN(-1),
  GROUP_OWNER_VIBRATE_ALL_MEMBERS(0),
  USER_VIBRATE_USER(1);

  private final int value;

  VibrateMode(int value) {
    this.value = value;
  }

  public static VibrateMode from(int i) {
    for (VibrateMode chatVibration: values()) {
      if (chatVibration.getValue() == i) {
        return chatVibration;
      }
    }

    return UNKNOWN;
  }

  public int getValue() {
    return value;
  }

  /**
   * Prints the numeric code rather than the constant name, so USER_VIBRATE_USER appears as 1 in
   * string concatenation; name() still gives the name.
   */
  @Override
  public String toString() {
    return String.valueOf(this.value);
  }
}

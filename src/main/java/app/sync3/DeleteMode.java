package app.sync3;

/** Whether to remove a conversation together with its messages or on its own. */
public enum DeleteMode {
  UNKNOWN(0),
  REMOVE_CONVO_AND_MESSAGES(1),
  REMOVE_CONVO_ONLY(2);

  private final int value;

  DeleteMode(int value) {
    this.value = value;
  }

  /**
   * Looks up by numeric value; any unmatched value, such as 7 or -1, falls back to UNKNOWN.
   */
  public static DeleteMode from(int value) {
    for (DeleteMode mode : values()) {
      if (mode.getValue() == value) {
        return mode;
      }
    }
    return UNKNOWN;
  }

  public int getValue() {
    return value;
  }
}

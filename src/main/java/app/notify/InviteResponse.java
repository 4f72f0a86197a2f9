/*
 * Maps invite answer codes to constants. The from method does a linear search over values() and
 * returns UNKNOWN for any unmatched code, for example from(5).
 */
package app.notify;

public enum InviteResponse {
  UNKNOWN(-1),
  AGREED(0),
  DECLINED(1);

  private final int value;

  InviteResponse(int value) {
    this.value = value;
  }

  public static InviteResponse from(int i) {
    for (InviteResponse inviteResponse: values()) {
      if (inviteResponse.getValue() == i) {
        return inviteResponse;
      }
    }

    return UNKNOWN;
  }

  public int getValue() {
    return value;
  }
}

/*
 * Maps notification sound codes to constants. The from method scans values() in order and falls
 * back to UNKNOWN, so from(2) gives JUST_VIBRATE and from(7) gives UNKNOWN.
 */
package app.notify;

public enum NotificationSound {
  UNKNOWN(-1),
  DISABLED(0),
  SOUND_WITH_VIBRATE(1),
  JUST_VIBRATE(2);

  private final int value;

  NotificationSound(int value) {
    this.value = value;
  }

  public static NotificationSound from(int i) {
    for (NotificationSound notificationSound: values()) {
      if (notificationSound.getValue() == i) {
        return notificationSound;
      }
    }

    return UNKNOWN;
  }

  public int getValue() {
    return value;
  }
}

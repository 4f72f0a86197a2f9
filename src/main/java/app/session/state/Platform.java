/*
 * Maps platform types to fixed integer codes zero through eight.
 */
package app.session.state;

public enum Platform {

  UNKNOWN(0),

  ANDROID(1),

  IPHONE(2),

  WEB(3),

  WINDOWS(4),

  IPAD(5),

  MAC(6),

  LINUX(7),

  ANDROID_IPAD(8);

  private final int code;

  Platform(int code) {
    this.code = code;
  }

  /**
   * Scans values in order and returns the first match. For example, from(6) gives MAC, while
   * from(9) and from(0) both give UNKNOWN.
   */
  public static Platform from(int i) {
    Platform result = UNKNOWN;

    for(Platform p : values()) {
      if(i == p.getValue()) {
        result = p;
        break;
      }
    }
    return result;
  }

  public int getValue() {
    return code;
  }
}

/*
 * Maps push vendors to integer codes that are not contiguous: VOIP is 101, and UNKNOWN is -1.
 */
package app.session.state;

public enum PushVendor {

  UNKNOWN(-1),

  IOS(1),

  XIAO_MI(2),

  HUA_WEI(3),

  HUA_WEI_NOTIFY(4),

  VOIP(101),
  
  I_GE_XIN(5);

  private final int code;

  PushVendor(int code) {
    this.code = code;
  }

  /**
   * Returns the first enum constant whose code matches, or UNKNOWN if none does. For example,
   * from(5) gives I_GE_XIN, and from(7) gives UNKNOWN.
   */
  public static PushVendor from(int i) {
    PushVendor result = UNKNOWN;

    for(PushVendor p : values()) {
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

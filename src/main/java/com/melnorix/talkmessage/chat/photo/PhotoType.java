/*
 * Maps photo kinds to integer codes; toString gives the code as text and from turns a code back
 * into a kind.
 */
package com.melnorix.talkmessage.chat.photo;

public enum PhotoType {
  IMAGE(0),
  VIDEO(1),
  ALL_IMAGE(2),
  GIF(3);

  private final int value;

  /**
   * Unknown codes fall back to IMAGE, so from(7) returns IMAGE instead of failing.
   */
  public static PhotoType from(int type) {
    for (PhotoType n : values()) {
      if (n.getValue() == type)
        return n;
    }
    return IMAGE;
  }

  PhotoType(int value) {
    this.value = value;
  }

  @Override public String toString() {
    return Integer.toString(getValue());
  }

  public int getValue() {
    return value;
  }
}

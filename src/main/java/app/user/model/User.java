/*
 * A user with a label, signature, type, and banned and official flags; it also extends Emptiable
 * and Timestamped.
 */
package app.user.model;

import app.util.Emptiable;

/**
 * App User
 */
public interface User extends Emptiable, Timestamped {

  String getLabel();

  String getSignature();

  UserType getType();

  boolean isBanned();

  boolean isOfficial();

  enum UserType {

    UNKNOWN(-1),

    GENERAL(0),

    OFFICIAL(1),

    BOT(2);

    private final int value;

    UserType(int value) {
      this.value = value;
    }

    /**
     * Returns the first constant whose value matches, or UNKNOWN. For example, from(2) gives BOT,
     * and from(3) gives UNKNOWN.
     */
    public static UserType from(int i) {
      for(UserType type : values()) {
        if(type.getValue() == i) {
          return type;
        }
      }
      return UNKNOWN;
    }

    public int getValue() {
      return value;
    }
  }
}

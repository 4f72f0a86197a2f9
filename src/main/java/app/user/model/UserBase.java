/*
 * Implements User with final methods that return fixed placeholder values, so no subclass can
 * change them.
 */
package app.user.model;

/**
 * Implement {@link User} interface.
 */
public abstract class UserBase implements User {

  @Override
  public final User.UserType getType() {
    return User.UserType.UNKNOWN;
  }

  /**
   * Always true, so every subclass reports itself as empty.
   */
  @Override
  public final boolean isEmpty() {
    return true;
  }

  @Override
  public final boolean isOfficial() {
    return false;
  }

  /**
   * Always returns -1, whatever the subclass holds.
   */
  @Override
  public final long getEntityId() {
    return -1;
  }

  @Override
  public final String getSignature() {
    return "";
  }

  @Override
  public final String getLabel() {
    return "";
  }

  @Override
  public final boolean isBanned() {
    return false;
  }
}

package app.user.model;

public final class EmptyCredentials implements Credentials {

  /**
   * With no equals override, equality is by identity, so this instance never equals a
   * CredentialsImpl.
   */
  private static final EmptyCredentials INSTANCE = new EmptyCredentials();

  private EmptyCredentials() { }

  public static EmptyCredentials getInstance() {
    return INSTANCE;
  }

  @Override
  public String getAccountId() {
    return "";
  }

  @Override
  public String getSessionKey() {
    return "";
  }

  @Override
  public String getText() {
    return "";
  }
}

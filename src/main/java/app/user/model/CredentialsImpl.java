/*
 * An immutable credentials value whose equality and hash both use text, account id and session
 * key.
 */
package app.user.model;

import com.google.common.base.Objects;

/**
 * Account
 */
public final class CredentialsImpl implements Credentials {

  private final String accountId;

  private final String sessionKey;

  private final String text;

  public CredentialsImpl(String text, String accountId, String sessionKey) {
    this.text = text;
    this.accountId = accountId;
    this.sessionKey = sessionKey;
  }

  @Override
  public String getAccountId() {
    return accountId;
  }

  @Override
  public String getSessionKey() {
    return sessionKey;
  }

  @Override
  public String getText() {
    return text;
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so equal objects get equal hashes.
    return Objects.hashCode(text, accountId, sessionKey);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (null != obj) {
      Class clazz = obj.getClass();
      // Requires the exact class, so another Credentials type, such as EmptyCredentials, never
      // equals this one even when all fields match.
      if (CredentialsImpl.class == clazz) {
        Credentials other = (Credentials) obj;
        // Guava's Objects.equal treats two nulls as equal.
        return Objects.equal(text, other.getText()) && Objects.equal(accountId, other.getAccountId())
          && Objects.equal(sessionKey, other.getSessionKey());
      }
    }
    return false;
  }
}

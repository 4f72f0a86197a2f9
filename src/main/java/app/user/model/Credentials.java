/*
 * The account id, session key and text of an account.
 */
package app.user.model;

/**
 * User account.
 */
public interface Credentials {

  String getAccountId();

  String getSessionKey();

  String getText();
}

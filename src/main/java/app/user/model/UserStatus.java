/*
 * Adds activity, refresh and anonymity state to a User.
 */
package app.user.model;

public interface UserStatus extends User {

  boolean isActive();

  void refresh();

  boolean isAnonymous();

  void setAnonymous(boolean isAnonymous);

  String getStatusText();
}

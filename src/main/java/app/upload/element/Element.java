/*
 * Contract for an element that reports its visibility and a user-type state.
 */
package app.upload.element;

import app.user.model.User;

public interface Element {

    boolean isVisible();

    User.UserType getState();
}

/*
 * Singleton Element that is never visible and always reports User.UserType.UNKNOWN; every caller
 * shares the instance from getInstance.
 */
package app.upload.element;

import app.user.model.User;

public final class UnknownElement implements Element {

    private static final UnknownElement instance = new UnknownElement();

    private UnknownElement() {
    }

    public static UnknownElement getInstance() {
        return instance;
    }

    @Override
    public User.UserType getState() {
        return User.UserType.UNKNOWN;
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}

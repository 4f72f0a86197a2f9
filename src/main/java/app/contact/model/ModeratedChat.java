/*
 * Abstract NamedChat that adds a moderated flag, an online-status setting and a version number.
 * All three are final and set once by the package-private constructor, so only this package can
 * extend it. isModerated returns the flag stored in premium, and getVersion returns the value
 * passed as join.
 */
package app.contact.model;

import app.privacy.OnlineStatus;
import app.user.model.Credentials;

public abstract class ModeratedChat extends NamedChat {
    ModeratedChat(long id, String title, Credentials owner, String rawName, boolean official,
                  long join, OnlineStatus settings) {
        super(id, title, owner, rawName);
        this.premium = official;
        this.join = join;
        this.settings = settings;
    }

    /**
     * These fields are declared after the constructor, but the constructor still assigns them,
     * which is legal Java.
     */
    private final boolean premium;
    private final OnlineStatus settings;
    private final long join;

    public final boolean isModerated() {
        return premium;
    }

    public final OnlineStatus getSettings() {
        return settings;
    }

    public final long getVersion() {
        return join;
    }
}

/*
 * ModeratedChat for general users that also carries countdown info as its profile. The constructor
 * passes official as the moderated flag and join as the version. The chat type is always GENERAL.
 */
package app.contact.model;

import app.geo.CountdownInfo;
import app.privacy.OnlineStatus;
import app.user.model.Credentials;
import app.user.model.User;

public final class GeneralChat extends ModeratedChat {

    private final CountdownInfo profile;

    public GeneralChat(long id, String title, Credentials owner, String rawName, long join,
                       OnlineStatus settings, CountdownInfo profile, boolean official) {
        super(id, title, owner, rawName, official, join, settings);
        this.profile = profile;
    }

    public CountdownInfo getProfile() {
        return profile;
    }

    @Override
    public User.UserType getChatType() {
        return User.UserType.GENERAL;
    }
}

/*
 * ModeratedChat for official accounts. The constructor forwards premium as the moderated flag and
 * version as the version, and the chat type is always OFFICIAL.
 */
package app.contact.model;

import app.privacy.OnlineStatus;
import app.user.model.Credentials;
import app.user.model.User;

public final class OfficialChat extends ModeratedChat {

    public OfficialChat(long id, String title, Credentials owner, String rawName, long version,
                        OnlineStatus settings, boolean premium) {
        super(id, title, owner, rawName, premium, version, settings);
    }

    @Override
    public User.UserType getChatType() {
        return User.UserType.OFFICIAL;
    }
}

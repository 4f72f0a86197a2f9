/*
 * NamedChat for a bot. The constructor reorders its arguments into the base order (id, title,
 * owner, raw name), and the chat type is always BOT.
 */
package app.contact.model;

import app.user.model.Credentials;
import app.user.model.User;

public final class BotChat extends NamedChat {
    public BotChat(long id, Credentials owner, String rawName, String title) {
        super(id, title, owner, rawName);
    }

    @Override
    public User.UserType getChatType() {
        return User.UserType.BOT;
    }
}

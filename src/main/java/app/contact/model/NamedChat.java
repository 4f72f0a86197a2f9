/*
 * Abstract base for contact chats that keeps an id, a title, owner credentials and a raw name.
 * Subclasses only declare their user type. Ordering uses the owner's session key without regard to
 * case, and getFormattedName resolves the raw name through UrlUtils.resolveUrl on each call.
 */
package app.contact.model;

import app.user.model.Credentials;
import app.user.model.User;
import app.util.FixedIdentified;
import app.util2.UrlUtils;

public abstract class NamedChat extends FixedIdentified implements Comparable<NamedChat> {
    private final String title;
    private final Credentials owner;
    private final String rawName;

    NamedChat(long id, String title, Credentials credentials, String intro) {
        super(id);
        this.title = title;
        owner = credentials;
        // The raw name comes from the parameter named intro.
        rawName = intro;
    }

    public final String getTitle() {
        return title;
    }

    public final String getFormattedName() {
        return UrlUtils.resolveUrl(rawName);
    }

    @Override
    public final int compareTo(NamedChat another) {
        // Final, so every subclass sorts the same way. Title and id play no part, and a null owner
        // or session key on either side throws.
        return getOwner().getSessionKey().compareToIgnoreCase(another.getOwner().getSessionKey());
    }

    public final Credentials getOwner() {
        return owner;
    }

    public abstract User.UserType getChatType();
}

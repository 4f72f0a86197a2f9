/*
 * Immutable record for a bot account that always reports BOT as its state. Its constructor
 * forwards timestamp, signature, credentials, name, value, extras and the active and visible flags
 * to BaseRecord. It keeps image, title, description, items, five more flags and a separate long
 * timestamp4 itself.
 */
package app.model.account;

import app.chat.model4.ScopedItem;
import app.user.model.Credentials;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class BotMessage extends BaseRecord {

    private final Credentials image;
    private final boolean pinned, hidden, enabled, featured, verified;
    private final String title, description;
    private final ImmutableList<ScopedItem> items;
    private final long timestamp4;

    /**
     * Parameter names differ from BaseRecord's: signature becomes the message, credentials the
     * owner and value the subtitle, so a positional mix-up among the many String and boolean
     * arguments still compiles.
     */
    public BotMessage(long timestamp, Credentials credentials, String name, String value,
                      String signature, String extras, boolean active, Credentials image,
                      String title, boolean enabled, boolean hidden, boolean verified,
                      String description, boolean pinned, boolean featured, boolean visible,
                      ImmutableList<ScopedItem> items, long timestamp4) {
        super(timestamp, signature, credentials, name, value, extras, active, visible);
        this.featured = featured;
        this.image = image;
        this.title = title;
        this.enabled = enabled;
        this.hidden = hidden;
        this.verified = verified;
        this.description = description;
        this.pinned = pinned;
        this.items = items;
        this.timestamp4 = timestamp4;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Absent when the image credential passed in was null.
     */
    public Optional<Credentials> getImage() {
        return Optional.fromNullable(image);
    }

    /**
     * Returns timestamp4, the last constructor argument, not the first timestamp that is passed up
     * through BaseRecord.
     */
    public long getTimestamp() {
        return timestamp4;
    }

    public ImmutableList<ScopedItem> getItems() {
        return items;
    }

    @Override public User.UserType getState() {
        return User.UserType.BOT;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFeatured() {
        return featured;
    }
}

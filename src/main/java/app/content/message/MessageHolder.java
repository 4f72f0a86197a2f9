/*
 * Holds a MessageData record that is set after construction, so getData returns null before
 * setData runs. MessageData is an immutable value: each field is assigned once in its constructor,
 * and the timestamp goes to TimestampValue. Only the two image credentials are wrapped in Guava
 * Optional, absent when null. The strings and the item list are returned exactly as passed, so a
 * null or empty value reaches callers unchanged.
 */
package app.content.message;

import app.chat.model4.ScopedItem;
import app.user.model.Credentials;
import app.user.model.TimestampValue;
import app.user.selector.UserSelector;
import app.upload2.UploadParams;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class MessageHolder extends UploadParams {

    private MessageData data;

    public MessageHolder(UserSelector id) {}

    public MessageData getData() {
        return data;
    }

    public void setData(MessageData data) {
        this.data = data;
    }

    public static final class MessageData extends TimestampValue {

        private final Credentials primaryImage;
        private final ImmutableList<ScopedItem> items;
        private final Credentials secondaryImage;
        private final String description, subtitle, link, signature, title, id;
        private final boolean enabled, pinned, hidden, featured;

        /**
         * Argument order differs from field order: enabled, featured and hidden come before
         * description, and pinned comes after it, so callers must match positions carefully
         * because adjacent booleans and strings cannot be told apart by type.
         */
        public MessageData(long timestamp, String id, String subtitle, Credentials primaryImage,
                           Credentials secondaryImage, String link, String signature, String title,
                           boolean enabled, boolean featured, boolean hidden, String description,
                           boolean pinned, ImmutableList<ScopedItem> items) {
            super(timestamp);
            this.id = id;
            this.subtitle = subtitle;
            this.primaryImage = primaryImage;
            this.secondaryImage = secondaryImage;
            this.link = link;
            this.signature = signature;
            this.title = title;
            this.enabled = enabled;
            this.featured = featured;
            this.hidden = hidden;
            this.description = description;
            this.pinned = pinned;
            this.items = items;
        }

        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public Optional<Credentials> getSecondaryImage() {
            return Optional.fromNullable(secondaryImage);
        }

        public Optional<Credentials> getPrimaryImage() {
            return Optional.fromNullable(primaryImage);
        }

        /**
         * Returns the stored list itself; as an ImmutableList it cannot be modified by callers,
         * though it is null if the constructor received null.
         */
        public ImmutableList<ScopedItem> getItems() {
            return items;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getLink() {
            return link;
        }

        public String getSignature() {
            return signature;
        }

        public String getId() {
            return id;
        }

        public boolean isPinned() {
            return pinned;
        }

        public String getDescription() {
            return description;
        }

        public boolean isFeatured() {
            return featured;
        }

        public boolean isHidden() {
            return hidden;
        }
    }

}

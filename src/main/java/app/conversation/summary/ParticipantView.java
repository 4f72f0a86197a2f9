/*
 * Read-only view over an ItemList source, plus a flag for whether the participant is the current
 * user. Every getter reads the source on each call, so changes to the source show through.
 */
package app.conversation.summary;

import app.order.model.ItemList;

import com.google.common.base.Optional;

public final class ParticipantView {

    private final ItemList source;
    private final boolean self;

    public ParticipantView(ItemList source, boolean self) {
        this.source = source;
        this.self = self;
    }

    public String getPlainText() {
        // Returns the source's avatar value as the plain text.
        return source.getAvatar();
    }

    public Optional<String> getSubtitle() {
        // A null subtitle from the source becomes absent.
        return Optional.fromNullable(source.getSubtitle());
    }

    public String getDisplayName() {
        return source.getDisplayName();
    }

    public long getId() {
        return source.getEntityId();
    }

    public boolean isSelf() {
        return self;
    }
}

/*
 * Common base for cached messages, holding a mutable draft and timestamp, while the first
 * constructor argument is handed straight to FixedMillis; subclasses supply the session info and
 * clearInfo.
 */
package app.conversation.model.message;

import app.util.FixedMillis;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

/**
 * An abstract representation of a cached message.
 */

public abstract class BaseMessageEntry extends FixedMillis implements MessageEntry {

    private String draft = null;
    private long timestamp;

    /* package */BaseMessageEntry(final long displayName, final long timestamp) {
        super(displayName);
        this.timestamp = timestamp;
    }

    @Override
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final Optional<String> getDraft() {
        // A null or empty draft both read back as absent, so setDraft with an empty string acts
        // like clearDraft.
        return Optional.fromNullable(Strings.emptyToNull(draft));
    }

    @Override
    public final void setDraft(String draft) {
        this.draft = draft;
    }

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final void clearDraft() {
        setDraft(null);
    }

}

/*
 * Contract for a cached message: a settable timestamp, optional session info and an optional
 * draft, each of which can be cleared.
 */
package app.conversation.model.message;

import app.util.Timed;

import com.google.common.base.Optional;

import im.chat.session.ChatSession;

/**
 * An interface for a cached message.
 */

public interface MessageEntry extends Timed {

    void setTimestamp(final long timestamp);

    Optional<? extends ChatSession> getInfo();
    Optional<String> getDraft();
    void setDraft(final String draft);
    long getTimestamp();
    void clearDraft();
    void clearInfo();

}

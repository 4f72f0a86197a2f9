/*
 * Shared singleton audio event for a call that got no response; getInstance returns the one
 * eagerly built instance of type NO_RESPONSE.
 */
package app.call.event;

import app.call.model.AudioCallType;

public final class NoResponseEvent extends AbstractAudioChatEvent {
    private static final NoResponseEvent instance = new NoResponseEvent();

    private NoResponseEvent() {
    }

    public static NoResponseEvent getInstance() {
        return instance;
    }

    public AudioCallType getCallType() {
        return AudioCallType.NO_RESPONSE;
    }
}

/*
 * Base for audio chat events; its isEmpty returns false, so subclasses count as non-empty unless
 * they override it.
 */
package app.call.event;

abstract class AbstractAudioChatEvent implements AudioEvent {
    @Override
    public boolean isEmpty() {
        return false;
    }
}

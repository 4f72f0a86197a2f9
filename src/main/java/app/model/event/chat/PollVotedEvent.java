package app.model.event.chat;

/**
 * A vote in a poll. Listeners receive it as it was dispatched.
 */
public final class PollVotedEvent {
}

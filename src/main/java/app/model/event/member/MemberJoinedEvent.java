package app.model.event.member;

/**
 * A member who joined. Listeners receive it as it was dispatched.
 */
public final class MemberJoinedEvent {
}

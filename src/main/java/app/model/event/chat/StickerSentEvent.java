package app.model.event.chat;

/**
 * A sticker that was sent. Listeners receive it as it was dispatched.
 */
public final class StickerSentEvent {
}

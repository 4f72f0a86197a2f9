package app.model.event.chat;

/**
 * Details of a bot in a room. Listeners receive it as it was dispatched.
 */
public final class ChatMessageEvent {
    private final int type;
    private final long roomId;
    private final long botId;
    private final long userId;
    private final String time;

    public ChatMessageEvent(int type, long roomId, long botId, long userId, String time) {
        this.type = type;
        this.roomId = roomId;
        this.botId = botId;
        this.userId = userId;
        this.time = time;
    }
}

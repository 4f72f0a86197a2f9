package app.notify.event.group;

import app.chat.event2.EndReason;
import app.chat.event2.OriginDevice;

/**
 * A private call end signal, with the reason and the device it came from. Listeners receive it as it was dispatched.
 */
public final class TickEvent {
    private final long chatId;
    private final long chatId2;
    private final long sentTime;
    private final EndReason reason;
    private final String content;
    private final OriginDevice device;

    public TickEvent(long chatId, long chatId2, long sentTime, EndReason reason, String content, OriginDevice device) {
        this.chatId = chatId;
        this.chatId2 = chatId2;
        this.sentTime = sentTime;
        this.reason = reason;
        this.content = content;
        this.device = device;
    }

    public long getGroupId() {
        return chatId;
    }

    public long getUserId() {
        return chatId2;
    }

    public String getChannelName() {
        return content;
    }

    public OriginDevice getOriginDevice() {
        return device;
    }
}

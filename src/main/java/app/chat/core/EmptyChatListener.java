/*
 * Null-object implementation of PacketListener: every callback has an empty body, so passing this
 * shared instance where a PacketListener is required turns each packet event into a no-op.
 */
package app.chat.core;

import app.chat.core.listener.PacketListener;
import app.chat.event3.ChatMessageEvent;
import app.chat.event3.ChatSignalEvent;
import app.chat.event3.EventInfo;
import app.chat.event3.TimestampInfo;

public final class EmptyChatListener implements PacketListener {

    /**
     * Created eagerly when the class initializes; the private constructor keeps it the only
     * instance.
     */
    private static final EmptyChatListener instance = new EmptyChatListener();

    private EmptyChatListener() {
    }

    public static EmptyChatListener getInstance() {
        return instance;
    }

    @Override
    public void onSetMessageRead(ChatMessageEvent messageEvent) {

    }

    @Override
    public void onChatRoomEvent(TimestampInfo timestampInfo) {

    }

    @Override
    public void onSocketConnectionEvent(ChatSignalEvent signalEvent) {

    }

    @Override
    public void onMessageSendEvent(EventInfo eventInfo) {

    }
}

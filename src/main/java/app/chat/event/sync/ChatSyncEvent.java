/*
 * Subclass of CallPacketBase that adds no fields or behaviour: its constructor forwards all twelve
 * arguments, in the same order, straight to the superclass.
 */
package app.chat.event.sync;

import app.chat.type.ChatType;
import app.chat.type.CallMediaType;

import app.model.message.media.call.CallPacketBase;

import java.util.List;

public class ChatSyncEvent extends CallPacketBase {
    public ChatSyncEvent(long id, long peerId, CallMediaType mediaType, ChatType chatType, String content, long time, String extra, int code, String tag, List<String> names, List<String> values, List<String> extras) {
        super(id, peerId, mediaType, chatType, content, time, extra, code, tag, names, values, extras);
    }
}

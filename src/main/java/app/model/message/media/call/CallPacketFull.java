/*
 * Adds nothing to CallPacketBase: both constructors pass every argument straight up, so it has the
 * same fields and behaviour.
 */
package app.model.message.media.call;

import app.chat.type.CallMediaType;
import app.chat.type.ChatType;

public class CallPacketFull extends CallPacketBase {
    public CallPacketFull(long timestamp, long sequence, CallMediaType senderType, ChatType receiverType, String version, long msgSid, String avrId, int roomId) {
        super(timestamp, sequence, senderType, receiverType, version, msgSid, avrId, roomId);
    }

    public CallPacketFull(long timestamp) {
        super(timestamp);
    }


}

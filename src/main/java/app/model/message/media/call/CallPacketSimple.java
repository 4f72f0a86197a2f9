/*
 * Call packet whose six-argument constructor passes null for avrId and 0 for the room number,
 * leaving label and lists unset.
 */
package app.model.message.media.call;

import app.chat.type.CallMediaType;
import app.chat.type.ChatType;

public class CallPacketSimple extends CallPacketBase {

    public CallPacketSimple(long timestamp, long sequence, CallMediaType senderType, ChatType receiverType, String version, long msgSid) {
        super(timestamp, sequence, senderType, receiverType, version, msgSid, null, 0);
    }

    public CallPacketSimple(long timestamp) {
        super(timestamp);
    }
}

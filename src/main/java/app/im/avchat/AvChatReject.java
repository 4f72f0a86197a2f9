/*
 * Socket request sent under the code "AVCHATREJECT"; its payload is the stored full call packet,
 * converted to a Config by MessageParams.
 */
package app.im.avchat;

import app.model.message.media.call.CallPacketFull;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.message.MessageParams;
import app.settings3.Config;

@Code("AVCHATREJECT")
public class AvChatReject extends SocketProtocol {

    private final CallPacketFull request;

    public AvChatReject(CallPacketFull request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // The conversion runs on every call, and nothing is cached in this class.
        return MessageParams.toPayload(request);
    }

}

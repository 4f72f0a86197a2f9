/*
 * Socket request sent under the code "AVCHATACCEPT"; its payload is the stored full call packet,
 * converted to a Config by MessageParams.
 */
package app.im.avchat;

import app.model.message.media.call.CallPacketFull;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.message.MessageParams;
import app.settings3.Config;

@Code("AVCHATACCEPT")
public class AvChatAccept extends SocketProtocol {

    private final CallPacketFull request;

    public AvChatAccept(CallPacketFull request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // The conversion runs on every call, and nothing is cached in this class.
        return MessageParams.toPayload(request);
    }

}

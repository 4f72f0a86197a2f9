/*
 * Socket request sent under the code "AVCHATINIT"; unlike accept, cancel and end, it holds a
 * CallPacketSimple, which MessageParams turns into the payload.
 */
package app.im.avchat;

import app.model.message.media.call.CallPacketSimple;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.message.MessageParams;
import app.settings3.Config;

@Code("AVCHATINIT")
public class AvChatInit extends SocketProtocol {

    private final CallPacketSimple request;

    public AvChatInit(CallPacketSimple request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // The conversion runs on every call, and nothing is cached in this class.
        return MessageParams.toPayload(request);
    }

}

/*
 * Socket request sent under the code "AVCHATSTART"; it holds a CallPacketBase, which MessageParams
 * turns into the payload.
 */
package app.im.avchat;

import app.model.message.media.call.CallPacketBase;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.message.MessageParams;
import app.settings3.Config;

@Code("AVCHATSTART")
public final class AvChatStart extends SocketProtocol {

    private final CallPacketBase request;

    public AvChatStart(CallPacketBase request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // The conversion runs on every call, and nothing is cached in this class.
        return MessageParams.toPayload(request);
    }

}

/*
 * Socket request sent under the code "RAVL"; IdPayload builds its payload from the held
 * ReplyMessage.
 */
package app.im.rtc;

import app.chat.payload.auth.IdPayload;
import app.meta.Code;
import app.model.message.chat.ReplyMessage;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("RAVL")
public final class RavlRequest extends SocketProtocol {

    private final ReplyMessage request;

    public RavlRequest(ReplyMessage request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // The payload is built on every call, and no result is kept in this class.
        return IdPayload.buildIdPayload(request);
    }

}

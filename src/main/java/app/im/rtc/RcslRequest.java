/*
 * Socket request sent under the code "RCSL"; ReferPayload builds its payload from the held
 * MediaMessage.
 */
package app.im.rtc;

import app.meta.Code;
import app.model.message.media.MediaMessage;
import app.net.protocol.socket.SocketProtocol;
import app.chat.payload.info.ReferPayload;
import app.settings3.Config;

@Code("RCSL")
public final class RcslRequest extends SocketProtocol {

    private final MediaMessage request;

    public RcslRequest(MediaMessage request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // The payload is built on every call, and no result is kept in this class.
        return ReferPayload.buildReferPayload(request);
    }

}

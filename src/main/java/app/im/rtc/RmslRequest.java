/*
 * Socket request sent under the code "RMSL"; its payload is the held ActiveStatus as converted by
 * GroupCountParams.
 */
package app.im.rtc;

import app.chat.status.ActiveStatus;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.groupcount.GroupCountParams;
import app.settings3.Config;

@Code("RMSL")
public final class RmslRequest extends SocketProtocol {

    private final ActiveStatus request;

    public RmslRequest(ActiveStatus request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // The payload is built on every call, and no result is kept in this class.
        return GroupCountParams.toPayload(request);
    }

}

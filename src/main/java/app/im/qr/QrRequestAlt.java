/*
 * Socket request sent under the code "QR", the same code as QrRequest; its payload is the ReadTime
 * as converted by PrivateChatParams.
 */
package app.im.qr;

import app.chat.target2.ReadTime;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.chattype.PrivateChatParams;
import app.settings3.Config;

@Code("QR")
public final class QrRequestAlt extends SocketProtocol {

    private final ReadTime request;

    public QrRequestAlt(ReadTime request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // This is the only difference from QrRequest's payload.
        return PrivateChatParams.toPayload(request);
    }

}

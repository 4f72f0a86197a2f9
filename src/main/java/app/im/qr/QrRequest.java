/*
 * Socket request sent under the code "QR"; its payload is the held ReadTime as converted by
 * GroupChatParams.
 */
package app.im.qr;

import app.chat.target2.ReadTime;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.chattype.GroupChatParams;
import app.settings3.Config;

@Code("QR")
public final class QrRequest extends SocketProtocol {

    private final ReadTime request;

    public QrRequest(ReadTime request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // QrRequestAlt shares this code and uses PrivateChatParams here instead.
        return GroupChatParams.toPayload(request);
    }

}

/*
 * Wraps a GroupMessage as a socket protocol request with code AVCHATNREQ. Its payload hook
 * converts the stored message into a Config through AuthPayload.
 */
package app.avchat.task;

import app.chat.payload.auth.AuthPayload;
import app.meta.Code;
import app.model.message.chat.GroupMessage;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("AVCHATNREQ")
public final class AvChatRequestTask extends SocketProtocol {

    private final GroupMessage payload;

    public AvChatRequestTask(GroupMessage payload) {
        this.payload = payload;
    }

    @Override
    protected Config buildPayload() {
        return AuthPayload.buildAuthPayload(payload);
    }
}

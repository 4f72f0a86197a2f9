/*
 * Wraps a ChatMessage as a socket protocol request tagged with code AVCHATNEND. Its payload hook
 * turns the stored message into a Config through RefPayload.
 */
package app.avchat.task;

import app.meta.Code;
import app.model.message.chat.ChatMessage;
import app.chat.payload.auth.RefPayload;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("AVCHATNEND")
public final class AvChatEndTask extends SocketProtocol {

    private final ChatMessage payload;

    public AvChatEndTask(ChatMessage payload) {
        this.payload = payload;
    }

    @Override
    protected Config buildPayload() {
        return RefPayload.buildRefPayload(payload);
    }
}

/*
 * Wraps a FileMessage as a socket protocol request with code ICF. The payload hook converts it to
 * a Config through ChatReferPayload, and getPayload gives back the stored message.
 */
package app.media.task;

import app.chat.payload.info.ChatReferPayload;
import app.meta.Code;
import app.model.message.media.FileMessage;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("ICF")
public final class IcfTask extends SocketProtocol {

    private final FileMessage payload;

    public IcfTask(FileMessage payload) {
        this.payload = payload;
    }

    @Override
    protected Config buildPayload() {
        return ChatReferPayload.buildChatReferPayload(payload);
    }

    public FileMessage getPayload() {
        return payload;
    }
}

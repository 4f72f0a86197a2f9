/*
 * Wraps a GroupMessageContent as a socket protocol request with code TM, shared with
 * TmPayloadTask; MessageRequestBuilder builds its Config from the stored content.
 */
package app.tm.task;

import app.message.build.MessageRequestBuilder;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.model.message.media.content.GroupMessageContent;

@Code("TM")
public final class TmTask extends SocketProtocol {

    private final GroupMessageContent request;

    public TmTask(GroupMessageContent request) {
        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        return MessageRequestBuilder.build(request);
    }
}

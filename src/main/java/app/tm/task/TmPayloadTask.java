/*
 * Wraps a PrivateMessageContent as a socket protocol request with code TM, the same code TmTask
 * uses; SignalRequestBuilder turns the stored content into the Config.
 */
package app.tm.task;

import app.message.build.SignalRequestBuilder;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.model.message.media.content.PrivateMessageContent;

@Code("TM")
public final class TmPayloadTask extends SocketProtocol {

    private final PrivateMessageContent request;

    public TmPayloadTask(
            PrivateMessageContent request) {
        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        return SignalRequestBuilder
                .build(request);
    }
}

package app.cache.request;

import app.media.timestamp.TimestampHolder;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.user.UserParams;
import app.settings3.Config;

/**
 * Asks for the account's bot chat list; the GRCDB answer (GroupHandler) stores the ids with the
 * time the list is due again.
 */
@Code("GRCDB")
public final class TokenRequest extends SocketProtocol {
    private final TimestampHolder source;

    public TokenRequest(TimestampHolder source) {
        this.source = source;
    }

    @Override
    protected Config buildPayload() {
        return UserParams.toPayload(source);
    }
}

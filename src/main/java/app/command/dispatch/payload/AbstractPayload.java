package app.command.dispatch.payload;

import app.cache.pair.TokenPair;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.FileUtils;

/**
 * A message that carries one key and its id, as the encrypted connection's handshake sends them:
 * "k" and "kid".
 */
public abstract class AbstractPayload extends SocketProtocol {
    private final TokenPair tokenPair;

    protected AbstractPayload(TokenPair tokenPair) {
        this.tokenPair = tokenPair;
    }

    @Override
    protected Config buildPayload() {
        FileUtils payload = new FileUtils();
        payload.putString("k", tokenPair.getKey());
        payload.putString("kid", tokenPair.getValue());
        return payload.build();
    }
}

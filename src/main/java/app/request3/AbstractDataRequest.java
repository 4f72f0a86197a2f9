/*
 * Socket protocol base that holds a RevokeEvent fixed at construction, so subclasses can build
 * payloads from it.
 */
package app.request3;

import app.model.message.media.removal.RevokeEvent;
import app.net.protocol.socket.SocketProtocol;

public abstract class AbstractDataRequest extends SocketProtocol {
    private final RevokeEvent request;

    protected AbstractDataRequest(RevokeEvent revokeEvent) {
        this.request = revokeEvent;
    }

    public RevokeEvent getRequest() {
        return this.request;
    }
}

/*
 * Socket protocol base that holds a SelfRemovalEvent fixed at construction, exposing it to
 * subclasses that build payloads.
 */
package app.request3;

import app.model.message.media.removal.SelfRemovalEvent;
import app.net.protocol.socket.SocketProtocol;

public abstract class AbstractRequest extends SocketProtocol {
    private final SelfRemovalEvent request;

    protected AbstractRequest(SelfRemovalEvent selfRemovalEvent) {
        this.request = selfRemovalEvent;
    }

    public SelfRemovalEvent getRequest() {
        return this.request;
    }
}

/*
 * DLM-coded socket request for a SupervisorRemovalEvent. It stores the event itself, with no
 * shared base, and builds its payload from that event with a new ReplyPayloadBuilder on each call.
 */
package app.request3;

import app.chat.payload.info.builder.ReplyPayloadBuilder;
import app.meta.Code;
import app.model.message.media.removal.SupervisorRemovalEvent;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("DLM")
public final class DlmRequest extends SocketProtocol {
    private final SupervisorRemovalEvent request;

    public DlmRequest(SupervisorRemovalEvent supervisorRemovalEvent) {
        this.request = supervisorRemovalEvent;
    }

    @Override
    protected Config buildPayload() {
        return new ReplyPayloadBuilder().buildReplyPayload(getRequest());
    }

    public SupervisorRemovalEvent getRequest() {
        return this.request;
    }
}

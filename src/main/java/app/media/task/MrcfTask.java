/*
 * Wraps a ShareMessage as a socket protocol request with code MRCF, built into a Config by
 * GroupReferPayload; getPayload hands back the same message held since construction.
 */
package app.media.task;

import app.chat.payload.info.GroupReferPayload;
import app.meta.Code;
import app.model.message.media.ShareMessage;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("MRCF")
public final class MrcfTask extends SocketProtocol {
    
    private final ShareMessage payload;

    public MrcfTask(ShareMessage payload) {
        this.payload = payload;
    }

    @Override
    protected Config buildPayload() {
        return GroupReferPayload.buildGroupReferPayload(payload);
    }

    public ShareMessage getPayload() {
        return payload;
    }
}

/*
 * Shares the "SYNC" code with SyncMessages, but carries one MemberState, which SingleSyncRequest
 * turns into the payload together with the position.
 */
package app.im.message;

import app.chat.detail.MemberState;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.sync.message.SingleSyncRequest;

@Code("SYNC")
public final class SyncMessagesAlt extends SocketProtocol {

    private final MemberState items;

    private int position;

    public SyncMessagesAlt(MemberState items, int position) {

        this.items = items;
        this.position = position;
    }

    @Override
    protected Config buildPayload() {
        return SingleSyncRequest.buildSingleRequest(items, position);
    }

}

/*
 * Socket request sent under the code "SYNC"; BatchSyncRequest builds its payload from the held
 * member-state list and the position, both passed unchanged.
 */
package app.im.message;

import app.chat.detail.MemberState;
import app.sync.message.BatchSyncRequest;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

import java.util.List;

@Code("SYNC")
public final class SyncMessages extends SocketProtocol {

    private final List<MemberState> items;

    private int position;

    public SyncMessages(List<MemberState> items, int position) {

        // The list is held by reference, so any changes the caller makes before sending will reach
        // the payload.
        this.items = items;
        this.position = position;
    }

    @Override
    protected Config buildPayload() {
        return BatchSyncRequest.buildBatchRequest(items, position);
    }

}

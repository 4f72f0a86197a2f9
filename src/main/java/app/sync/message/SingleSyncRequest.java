/*
 * Builds a sync request for a single member state. It has the same header as the batch request
 * (current user to current user, APP to PC, the caller's value as "sytp"), but "prid" and "pmsg"
 * sit at the top level instead of inside a "pmsgs" array.
 */
package app.sync.message;

import app.chat.detail.MemberState;
import app.chat.type.ClientType;
import app.locator.ServiceLocator;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class SingleSyncRequest {
    public static Config buildSingleRequest(MemberState memberState, int value) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", ServiceLocator.getSessionStore().getUserId());
        builder.putLong("mstuid", ServiceLocator.getSessionStore().getUserId());
        builder.putInt("platform", ClientType.APP.getValue());
        builder.putInt("tplatform", ClientType.PC.getValue());
        builder.putLong("prid", memberState.getJoinTime());
        builder.putInt("sytp", value);
        // This call blocks until every text message for the member has finished its encryption
        // callback.
        builder.putArray("pmsg", PcSyncMessages.encodeSyncMessages(memberState));
        return builder.build();
    }
}

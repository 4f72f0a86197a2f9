/*
 * Builds one batch sync request for several member states. Each state becomes an entry holding its
 * join time under "prid" and its encoded messages under "pmsg", and the entries are gathered into
 * "pmsgs". The header says the message goes from the current user to the same user, from the APP
 * platform to the PC platform, with the caller's value written as "sytp".
 */
package app.sync.message;

import app.chat.detail.MemberState;
import app.chat.type.ClientType;
import app.locator.ServiceLocator;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;

import java.util.List;

public final class BatchSyncRequest {
    public static Config buildBatchRequest(List<MemberState> list, int value) {
        ConfigBuilder builder = new ConfigBuilder();
        ConfigArray array = ConfigRegistry.newArray();
        // An empty list still gives a full header with an empty "pmsgs" array.
        for (MemberState state : list) {
            ConfigBuilder builder2 = new ConfigBuilder();
            builder2.putLong("prid", state.getJoinTime());
            // Each call waits until that member's message encryption has finished, so a long list
            // blocks for the sum of those waits.
            builder2.putArray("pmsg", PcSyncMessages.encodeSyncMessages(state));
            array.put(builder2.build());
        }
        builder.putLong("msuid", ServiceLocator.getSessionStore().getUserId());
        builder.putLong("mstuid", ServiceLocator.getSessionStore().getUserId());
        builder.putInt("platform", ClientType.APP.getValue());
        builder.putInt("tplatform", ClientType.PC.getValue());
        builder.putInt("sytp", value);
        builder.putArray("pmsgs", array);
        return builder.build();
    }
}

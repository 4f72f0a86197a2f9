/*
 * Builds a private-chat payload from a Count, sending its timestamp as msuid and its value as
 * referid.
 */
package app.payload.user;

import app.chat.count.Count;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class ReferIdParams
{
    /**
     * This is an instance method, so callers need a ReferIdParams object.
     */
    public Config toPayload(final Count count) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", count.getTimestamp());
        builder.putInt("rmtp", ChatType.PRIVATE_CHAT.getValue());
        builder.put("referid", count.getValue());
        return builder.build();
    }
}

/*
 * Builds a two-field payload from a TimedKey of String, sending its uid as msuid and its label as
 * referuuid.
 */
package app.payload.refer;

import app.cache.pair.TimedKey;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class ReferUserParams
{
    public static Config toPayload(final TimedKey<String> timedKey) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", timedKey.getUid());
        builder.putString("referuuid", timedKey.getLabel());
        return builder.build();
    }
}

/*
 * Builds a config holding only the holder's timestamp under msuid.
 */
package app.payload.user;

import app.media.timestamp.TimestampHolder;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class UserParams
{
    public static Config toPayload(final TimestampHolder timestampHolder) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", timestampHolder.getTimestamp());
        return builder.build();
    }
}

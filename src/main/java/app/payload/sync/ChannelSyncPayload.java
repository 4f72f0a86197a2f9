/*
 * Builds a sync request from a TimestampValue: msuid carries its timestamp, and data holds a
 * single msich section plus an empty avrs array.
 */
package app.payload.sync;

import app.chat.timestamp.TimestampValue;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;

public final class ChannelSyncPayload
{
    /**
     * For a value of 42 the result is {msich: {cs: 42}, avrs: []}.
     */
    private static Config buildMsgIch(final TimestampValue timestampValue) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("cs", timestampValue.getValue());
        final Config build = builder.build();
        final ConfigBuilder builder2 = new ConfigBuilder();
        builder2.putConfig("msich", build);
        final Config build2 = builder2.build();
        // avrs is added to the built Config rather than through the builder, so it goes in after
        // msich.
        build2.put("avrs", ConfigRegistry.createArray());
        return build2;
    }
    
    public static Config toPayload(final TimestampValue timestampValue) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", timestampValue.getTimestamp());
        builder.putConfig("data", buildMsgIch(timestampValue));
        return builder.build();
    }
}

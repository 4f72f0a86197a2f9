/*
 * Builds a conversation sync request from a TimeRange: msuid and uuid identify the request, and
 * data is a fixed set of section keys plus optional rich and uich bounds. buildPayload first fills
 * every section with a default config and the interval under gext. The two put helpers then add
 * bounds only when the range has them.
 */
package app.payload.sync;

import app.chat.timestamp.TimeRange;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;

import com.google.common.base.Optional;

public final class ConversationSyncPayload
{
    public static Config toPayload(final TimeRange timeRange) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", timeRange.getTimestamp());
        builder.putString("uuid", timeRange.getName());
        builder.putConfig("data", buildPayload(timeRange));
        return builder.build();
    }

    /**
     * Adds rich = {cs: start} only if the range has a start; with no start the rich key is absent.
     */
    private static void putRichCs(final TimeRange timeRange, final Config config) {
        final Optional<Long> start = timeRange.getStart();
        if (start.isPresent()) {
            final ConfigBuilder builder = new ConfigBuilder();
            builder.put("cs", (long)start.get());
            config.put("rich", builder.build());
        }
    }
    
    /**
     * Likewise adds uich = {cs: end} only when an end is present, so an open-ended range leaves it
     * out.
     */
    private static void putUichCs(final TimeRange timeRange, final Config config) {
        final Optional<Long> end = timeRange.getEnd();
        if (end.isPresent()) {
            final ConfigBuilder builder = new ConfigBuilder();
            builder.put("cs", (long)end.get());
            config.put("uich", builder.build());
        }
    }

    private static Config buildPayload(TimeRange timeRange) {
        // One default config from createDefaultConfig is passed for all nine section keys below.
        final Config empty = ConfigLoader.createDefaultConfig();
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putConfig("rmsg", empty);
        builder.putConfig("pmsg", empty);
        builder.putConfig("dmc", empty);
        builder.putConfig("mcc", empty);
        builder.putConfig("omcc", empty);
        builder.putConfig("pdmsg", empty);
        builder.putConfig("edtmsg", empty);
        builder.putConfig("nmsg", empty);
        builder.putConfig("dlg", empty);
        builder.put("gext", timeRange.getInterval());
        builder.putArray("avrs", ConfigRegistry.createArray());
        final Config build = builder.build();
        // These run after build() because they write straight into the built Config.
        putRichCs(timeRange, build);
        putUichCs(timeRange, build);
        return build;
    }
}

package app.cache.encode;

import app.config.ConfigBuilder;
import app.core.client.feature.data.model.stamp.record.EndedTimestamp;
import app.settings3.Config;

/**
 * Payload of the "UBTL" sync request: the account id ("uid", the holder's timestamp) and the time
 * of the last sync ("tmstp", its end time; 0 when none is stored).
 */
public final class SequenceEncoder {
    public static Config encodeSequence(EndedTimestamp sequence) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("uid", sequence.getTimestamp());
        builder.putLong("tmstp", sequence.getEndTime());
        return builder.build();
    }
}

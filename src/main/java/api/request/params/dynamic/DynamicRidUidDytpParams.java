/*
 * Builds a Config from a sample, sending its timestamp as rid, its duration as uid and its label's
 * int value as dytp, in that key order.
 */
package api.request.params.dynamic;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.session.record.Sample;

public final class DynamicRidUidDytpParams {
    public static Config buildDynamicRidUidDytpParams(Sample sample) {
        ConfigBuilder params = new ConfigBuilder();

        long rid = sample.getTimestamp();
        params.putLong("rid", rid);

        long uid = sample.getDuration();
        params.putLong("uid", uid);

        int dytp = sample.getLabel().getValue();
        params.putInt("dytp", dytp);

        return params.build();
    }
}

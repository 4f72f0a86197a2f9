/*
 * Builds a two-key Config where rid is the grant's amount as a long and dytp is the int value of
 * its source.
 */
package api.request.params.dynamic;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.session.record.Grant;

public final class DynamicRidDytpParams {
    public static Config buildDynamicRidDytpParams(Grant grant) {
        ConfigBuilder params = new ConfigBuilder();
        long rid = grant.getAmount();
        params.putLong("rid", rid);
        int dytp = grant.getSource().getValue();
        params.putInt("dytp", dytp);
        return params.build();
    }
}

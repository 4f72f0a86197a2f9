/*
 * Builds a one-entry Config whose rid comes from an optional id; an absent id falls back to 0L, so
 * the key is never left out.
 */
package api.request.params;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.user.option.MaybeId;

public final class RidOptionalParams {
    public static Config buildRidOptionalParams(MaybeId maybeId) {
        ConfigBuilder params = new ConfigBuilder();
        params.putLong("rid", maybeId.getId().or(0L));
        return params.build();
    }
}

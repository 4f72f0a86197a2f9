/*
 * Builds a Config with a single ut long taken from the link id.
 */
package api.request.params;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.user.option.LinkId;

public final class UtOptionalParams {
    public static Config buildUtParams(LinkId linkId) {
        ConfigBuilder params = new ConfigBuilder();
        // An absent id becomes 0, so ut is written whether or not the id is set.
        long ut = linkId.getId().or(0L);
        params.putLong("ut", ut);

        return params.build();
    }
}

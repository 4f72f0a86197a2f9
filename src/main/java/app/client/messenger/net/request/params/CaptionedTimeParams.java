/*
 * Flattens a CaptionedTime into a request Config, putting its entity id under "tuid" and its
 * optional caption under "tsig".
 */
package app.client.messenger.net.request.params;

import app.model3.CaptionedTime;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class CaptionedTimeParams {

    public static Config toParams(CaptionedTime time) {
        final ConfigBuilder params = new ConfigBuilder();
        params.putLong("tuid", time.getEntityId());
        // An absent caption is handed over as null through orNull.
        params.putOptionalString("tsig", time.getCaption().orNull());

        return params.build();
    }
}

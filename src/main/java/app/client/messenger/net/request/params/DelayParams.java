/*
 * Builds a request Config holding one long, the delay in milliseconds, stored under the key
 * "tuid".
 */
package app.client.messenger.net.request.params;

import app.model3.Delay;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class DelayParams {

    public static Config toParams(Delay delay) {
        final ConfigBuilder params = new ConfigBuilder();
        params.putLong("tuid", delay.getMillis());

        return params.build();
    }
}

/*
 * Builds a request Config that holds the expiry time under the key "uid".
 */
package app.client.messenger.net.request.params;

import app.model3.Expiry;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class ExpiryParams {

    public static Config toParams(Expiry expiry) {
        final ConfigBuilder params = new ConfigBuilder();
        // A missing expire time is sent as 0 rather than left out.
        params.putLong("uid", expiry.getExpireTime().or(0L));

        return params.build();
    }
}

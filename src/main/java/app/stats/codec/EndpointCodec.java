/*
 * Converts an Endpoint to and from a Config under the keys "h" for the host and "p" for the port.
 * toMap and fromMap use the same keys, so any change to a key must be made in both.
 */
package app.stats.codec;

import app.config2.Endpoint;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.Settings;

public final class EndpointCodec {
    public static Endpoint fromMap(Config config) {
        String mDomain = Settings.getStringOrEmpty(config, "h");
        int mPort = Settings.getIntOrNegativeOne(config, "p");
        return new Endpoint(mDomain, mPort);
    }

    public static Config toMap(Endpoint address) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("h", address.getHost());
        builder.putInt("p", address.getPort());
        return builder.build();
    }
}

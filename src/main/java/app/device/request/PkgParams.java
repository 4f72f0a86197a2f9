package app.device.request;

import app.net.dto.ContactSummary;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The push token body: the device token "dtk", the package "pkg", and, when known, the push
 * vendor "pv" and the badge count "bc".
 */
public final class PkgParams {

    private PkgParams() {
    }

    public static Config toRequest(ContactSummary device) {
        ConfigBuilder builder = new ConfigBuilder()
                .putString("dtk", device.getKey())
                .putString("pkg", device.getName());
        if (device.getExtra().isPresent()) {
            builder.putInt("pv", device.getExtra().get().getValue());
        }
        if (device.getCount().isPresent()) {
            builder.putInt("bc", device.getCount().get());
        }
        return builder.build();
    }
}

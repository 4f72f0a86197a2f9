package app.device.request;

import app.ads.AdInfo;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The advertisement statistics body: the ad "adid", what the user did "ac" and where it was
 * shown "pos".
 */
public final class AdvParams {

    private AdvParams() {
    }

    public static Config toRequest(AdInfo ad) {
        return new ConfigBuilder()
                .putInt("adid", ad.getId())
                .putInt("ac", ad.getAction().getValue())
                .putInt("pos", ad.getPosition().getValue())
                .build();
    }
}

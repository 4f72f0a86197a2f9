package app.device.request;

import app.net.dto.AppCredentials;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The token confirmation body: the token "ct", its secret "cs" and its expiry "et".
 */
public final class CtParams {

    private CtParams() {
    }

    public static Config toRequest(AppCredentials credentials) {
        return new ConfigBuilder()
                .putString("ct", credentials.getAppId())
                .putString("cs", credentials.getAppSecret())
                .putLong("et", credentials.getExpireTime())
                .build();
    }
}

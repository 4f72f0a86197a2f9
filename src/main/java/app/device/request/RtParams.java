package app.device.request;

import app.net.dto.TokenHolder;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The token refresh body: the refresh token "rt".
 */
public final class RtParams {

    private RtParams() {
    }

    public static Config toRequest(TokenHolder token) {
        return new ConfigBuilder().putString("rt", token.getToken()).build();
    }
}

/*
 * Builds a one-entry Config that sends the token's string value under the key rc.
 */
package api.request.params.account;

import app.session.model.Token;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class RcParams {
    public static Config buildRcParams(Token rcToken) {
        ConfigBuilder params = new ConfigBuilder();
        params.putString("rc", rcToken.getValue());
        return params.build();
    }
}

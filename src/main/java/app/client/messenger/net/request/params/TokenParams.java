/*
 * Wraps a token's string value in a new request Config under the single key "hash".
 */
package app.client.messenger.net.request.params;

import app.model3.Token;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class TokenParams {

    public static Config toParams(Token token) {
        final ConfigBuilder params = new ConfigBuilder();
        params.putString("hash", token.getValue());

        return params.build();
    }
}

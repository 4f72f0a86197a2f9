/*
 * Builds a password change Config, taking the old password opwd from the pair's language and the
 * new one npwd from its country.
 */
package api.request.params.account;

import app.session.model.LocalePair;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class PasswordChangeParams {
    public static Config buildPasswordChangeParams(LocalePair localePair) {
        ConfigBuilder params = new ConfigBuilder();
        params.putString("opwd", localePair.getLanguage());
        params.putString("npwd", localePair.getCountry());
        return params.build();
    }
}

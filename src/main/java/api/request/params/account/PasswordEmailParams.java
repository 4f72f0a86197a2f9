/*
 * Builds a Config with pwd from the name pair's first value and eml from its second, both written
 * as plain strings in that order.
 */
package api.request.params.account;

import app.session.model.NamePair;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class PasswordEmailParams {
    public static Config buildPasswordEmailParams(NamePair namePair) {
        ConfigBuilder params = new ConfigBuilder();
        String first = namePair.getFirst();
        params.putString("pwd", first);
        String second = namePair.getSecond();
        params.putString("eml", second);
        return params.build();
    }
}

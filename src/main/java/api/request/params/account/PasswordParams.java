/*
 * Builds a one-key Config whose pwd comes from an optional label; an absent label is handed to
 * putNullableString as null.
 */
package api.request.params.account;

import app.session.model.LabelHolder;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class PasswordParams {
    public static Config buildPasswordParams(LabelHolder labelHolder) {
        ConfigBuilder params = new ConfigBuilder();
        params.putNullableString("pwd", labelHolder.getLabel().orNull());
        return params.build();
    }
}

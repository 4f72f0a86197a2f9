/*
 * Sends the caption's title as pwd and its optional note as eml, passing an absent note on to
 * putNullableString as null.
 */
package api.request.params.account;

import app.session.model.Caption;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class PasswordEmailOptionalParams {
    public static Config buildPasswordEmailOptionalParams(Caption caption) {
        ConfigBuilder params = new ConfigBuilder();
        params.putString("pwd", caption.getTitle());
        params.putNullableString("eml", caption.getNote().orNull());
        return params.build();
    }
}

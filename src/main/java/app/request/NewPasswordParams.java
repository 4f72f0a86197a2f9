/*
 * Builds parameters for setting a new password: the op_token, and the Token's value passed through
 * StringDecrypter.decrypt as new_password.
 */
package app.request;

import app.report.model.Token;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util2.StringDecrypter;

public final class NewPasswordParams {

    public static Config build(Token data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putString("new_password", StringDecrypter.decrypt(data.getValue()));
        return out.build();
    }
}

/*
 * Builds trade password verification parameters: the op_token, plus the Badge's text passed
 * through StringDecrypter.decrypt and sent as trade_password.
 */
package app.request;

import app.report.model.Badge;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util2.StringDecrypter;

public final class PasswordVerifyParams {

    public static Config build(Badge data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putString("trade_password", StringDecrypter.decrypt(data.getText()));
        return out.build();
    }
}

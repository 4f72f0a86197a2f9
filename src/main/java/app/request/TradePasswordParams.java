/*
 * Builds trade password parameters: op_token, and the Note's text passed through
 * StringDecrypter.decrypt and sent as trade_password.
 */
package app.request;

import app.report.model.Note;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util2.StringDecrypter;

public final class TradePasswordParams {

    public static Config build(Note data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putString("trade_password", StringDecrypter.decrypt(data.getText()));
        return out.build();
    }
}

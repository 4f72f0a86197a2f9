/*
 * Builds password change parameters from a Span: the op_token, plus its start and end values, each
 * passed through StringDecrypter.decrypt, as old_password and new_password.
 */
package app.request;

import app.report.model.Span;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util2.StringDecrypter;

public final class ChangePasswordParams {

    public static Config build(Span data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putString("old_password", StringDecrypter.decrypt(data.getStart()));
        out.putString("new_password", StringDecrypter.decrypt(data.getEnd()));
        return out.build();
    }
}

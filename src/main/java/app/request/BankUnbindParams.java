/*
 * Builds bank unbinding parameters from a Rename: op_token, the new name as bank_number, and the
 * old name as trade_password.
 */
package app.request;

import app.report.model.Rename;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util2.StringDecrypter;

public final class BankUnbindParams {

    public static Config build(Rename data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        // The old name passes through StringDecrypter.decrypt before it is put.
        out.putString("trade_password", StringDecrypter.decrypt(data.getOldName()));
        out.putString("bank_number", data.getNewName());
        return out.build();
    }
}

/*
 * Builds password-confirmed payment parameters from a Gauge: level as amount, name3 as
 * bank_number, op_token, and the hint through StringDecrypter.decrypt as trade_password.
 */
package app.request;

import app.report.model.Gauge;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util2.StringDecrypter;

public final class PayPasswordParams {

    public static Config build(Gauge data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putDouble("amount", data.getLevel());
        out.putString("bank_number", data.getName3());
        out.putString("op_token", data.getOpToken());
        out.putString("trade_password", StringDecrypter.decrypt(data.getHint()));
        return out.build();
    }
}

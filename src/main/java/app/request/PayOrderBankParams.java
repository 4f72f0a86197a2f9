/*
 * Builds bank order payment parameters from a Measured: amount as a double, unit as pay_code,
 * op_token, the optional hint as bank_number, and extra as order_no.
 */
package app.request;

import app.report.model.Measured;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public class PayOrderBankParams {

    public static Config build(Measured data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putDouble("amount", data.getAmount());
        out.putString("pay_code", data.getUnit());
        out.putString("op_token", data.getOpToken());
        out.putNullableString("bank_number", data.getHint().orNull());
        out.putString("order_no", data.getExtra());
        return out.build();
    }
}

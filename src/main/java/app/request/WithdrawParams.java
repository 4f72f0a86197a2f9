/*
 * Builds withdrawal parameters from a Measure: amount as a double, unit as pay_code, op_token, and
 * the hint's orNull() result as bank_number.
 */
package app.request;

import app.report.model.Measure;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class WithdrawParams {

    public static Config build(Measure data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putDouble("amount", data.getAmount());
        out.putString("pay_code", data.getUnit());
        out.putString("op_token", data.getOpToken());
        out.putNullableString("bank_number", data.getHint().orNull());
        return out.build();
    }
}

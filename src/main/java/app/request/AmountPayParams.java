/*
 * Builds payment parameters from a Metric: amount as a double, key as pay_code, op_token, and
 * bank_number from the optional hint.
 */
package app.request;

import app.report.model.Metric;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class AmountPayParams {

    public static Config build(Metric data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putDouble("amount", data.getAmount());
        out.putString("pay_code", data.getKey());
        out.putString("op_token", data.getOpToken());
        // putNullableString takes the hint's orNull() result, so an absent hint is sent as null.
        out.putNullableString("bank_number", data.getHint().orNull());
        return out.build();
    }
}

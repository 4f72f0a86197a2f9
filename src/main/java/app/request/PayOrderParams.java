/*
 * Builds order payment parameters with the same five keys as PayOrderBankParams, but from a Shift
 * whose key supplies pay_code; bank_number is the hint's orNull() result.
 */
package app.request;

import app.report.model.Shift;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public class PayOrderParams {

    public static Config build(Shift data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putDouble("amount", data.getAmount());
        out.putString("pay_code", data.getKey());
        out.putString("op_token", data.getOpToken());
        out.putNullableString("bank_number", data.getHint().orNull());
        out.putString("order_no", data.getExtra());
        return out.build();
    }
}

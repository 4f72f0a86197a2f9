/*
 * Builds order payment parameters confirmed by trade password: the Ratio's value as amount, label
 * as order_no, op_token, and unit decrypted into trade_password.
 */
package app.request;

import app.report.model.Ratio;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util2.StringDecrypter;

public class PaymentParams {

    public static Config build(Ratio data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putDouble("amount", data.getValue());
        out.putString("order_no", data.getLabel());
        out.putString("op_token", data.getOpToken());
        out.putString("trade_password", StringDecrypter.decrypt(data.getUnit()));
        return out.build();
    }
}

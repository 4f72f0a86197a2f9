/*
 * Builds bank payment parameters with an SMS check from a Pairing: first is bank_number, second
 * pay_code, third sms_code, plus the op_token.
 */
package app.request;

import app.report.model.Pairing;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class BankPayCodeSmsParams {

    public static Config build(Pairing data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("bank_number", data.getFirst());
        out.putString("op_token", data.getOpToken());
        out.putString("pay_code", data.getSecond());
        out.putString("sms_code", data.getThird());
        return out.build();
    }
}

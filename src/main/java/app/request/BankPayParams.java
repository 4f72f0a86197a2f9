/*
 * Builds bank payment parameters from a Duo: its first value as bank_number, its second as
 * pay_code, together with the op_token.
 */
package app.request;

import app.report.model.Duo;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class BankPayParams {

    public static Config build(Duo data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("bank_number", data.getFirst());
        out.putString("op_token", data.getOpToken());
        out.putString("pay_code", data.getSecond());
        return out.build();
    }
}

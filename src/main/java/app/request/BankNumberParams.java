/*
 * Builds a two-entry parameter Config from a Tip2, sending its body as bank_number alongside the
 * op_token.
 */
package app.request;

import app.report.model.Tip2;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class BankNumberParams {

    public static Config build(Tip2 data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("bank_number", data.getBody());
        out.putString("op_token", data.getOpToken());
        return out.build();
    }
}

/*
 * Builds business parameters: op_token, the Scale's factor sent as a long amount, and the range's
 * int value as businessType.
 */
package app.request;

import app.report.model.Scale;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class BusinessParams {

    public static Config build(Scale data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putLong("amount", data.getFactor());
        out.putInt("businessType", data.getRange().getValue());
        return out.build();
    }
}

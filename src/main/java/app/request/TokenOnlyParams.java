/*
 * Builds a parameter Config holding only the op_token taken from a Spacer.
 */
package app.request;

import app.report.model.Spacer;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class TokenOnlyParams {

    public static Config build(Spacer data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        return out.build();
    }
}

/*
 * Builds a single-entry parameter Config with the op_token from a Blank.
 */
package app.request;

import app.report.model.Blank;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class TokenParams {

    public static Config build(Blank data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        return out.build();
    }
}

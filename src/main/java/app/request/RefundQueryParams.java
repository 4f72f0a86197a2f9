/*
 * Builds a refund query whose only parameter is the Stub's op_token.
 */
package app.request;

import app.report.model.Stub;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class RefundQueryParams {

    public static Config build(Stub data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        return out.build();
    }
}

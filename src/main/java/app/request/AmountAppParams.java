/*
 * Builds parameters for an amount sent to an app: op_token, the Offset's key as app_id, and its
 * delta as a double amount.
 */
package app.request;

import app.report.model.Offset;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class AmountAppParams {

    public static Config build(Offset data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putString("app_id", data.getKey());
        out.putDouble("amount", data.getDelta());
        return out.build();
    }
}

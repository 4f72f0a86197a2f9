/*
 * Builds a two-entry Config pairing the Hint's text as device_uuid with the op_token.
 */
package app.request;

import app.report.model.Hint;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class DeviceParams {

    public static Config build(Hint data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("device_uuid", data.getText());
        out.putString("op_token", data.getOpToken());
        return out.build();
    }
}

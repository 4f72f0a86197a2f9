/*
 * Builds order cancellation parameters: the op_token and the Caption's text as order_no.
 */
package app.request;

import app.report.model.Caption;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class OrderCancelParams {

    public static Config build(Caption data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putString("order_no", data.getText());
        return out.build();
    }
}

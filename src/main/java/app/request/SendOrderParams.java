/*
 * Builds send order parameters from a Link: op_token, the from value as app_id, and the to value
 * as send_order_no.
 */
package app.request;

import app.report.model.Link;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class SendOrderParams {

    public static Config build(Link value) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", value.getOpToken());
        out.putString("app_id", value.getFrom());
        out.putString("send_order_no", value.getTo());
        return out.build();
    }
}

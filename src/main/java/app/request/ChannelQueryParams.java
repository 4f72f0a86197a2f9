/*
 * Builds a channel query from an Alias: op_token, the first value as order_no, the second as
 * common_order_channel_code, a key OrderDetailMapper reads back.
 */
package app.request;

import app.report.model.Alias;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class ChannelQueryParams {

    public static Config build(Alias data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putString("order_no", data.getFirst());
        out.putString("common_order_channel_code", data.getSecond());
        return out.build();
    }
}

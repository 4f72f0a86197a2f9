/*
 * Builds face order parameters like FaceConfirmParams but keyed by order_id: name4 as order_id,
 * hint as sms_code, op_token, and optional extra as face_id.
 */
package app.request;

import app.report.model.Option;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class FaceOrderParams {

    public static Config build(Option data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("order_id", data.getName4());
        out.putString("sms_code", data.getHint());
        out.putString("op_token", data.getOpToken());
        out.putNullableString("face_id", data.getExtra().orNull());
        return out.build();
    }
}

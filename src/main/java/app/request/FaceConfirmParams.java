/*
 * Builds face confirmation parameters: the Quote's author as order_no, text as sms_code, op_token,
 * and the optional source's orNull() result as face_id.
 */
package app.request;

import app.report.model.Quote;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class FaceConfirmParams {

    public static Config build(Quote data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("order_no", data.getAuthor());
        out.putString("sms_code", data.getText());
        out.putString("op_token", data.getOpToken());
        out.putNullableString("face_id", data.getSource().orNull());
        return out.build();
    }
}

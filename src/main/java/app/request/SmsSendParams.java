/*
 * Builds SMS sending parameters: op_token, the Limit's max as the mobile object, its kind's int
 * value as sms_code_type, and the optional cap as country_code.
 */
package app.request;

import app.report.model.Limit;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class SmsSendParams {

    public static Config build(Limit data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putObject("mobile", data.getMax());
        out.putInt("sms_code_type", data.getKind().getValue());
        out.putNullableInt("country_code", data.getCap().orNull());
        return out.build();
    }
}

/*
 * Builds SMS code check parameters: op_token, the Binding's name2 as sms_code, and its target's
 * int value as sms_code_type.
 */
package app.request;

import app.report.model.Binding;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class SmsCodeParams {

    public static Config build(Binding data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putString("sms_code", data.getName2());
        out.putInt("sms_code_type", data.getTarget().getValue());
        return out.build();
    }
}

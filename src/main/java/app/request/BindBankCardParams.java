/*
 * Builds the ten parameters for binding a bank card from a Purchase, mapping its title, region,
 * owner, code and note onto card, identity and SMS fields.
 */
package app.request;

import app.report.model.Purchase;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class BindBankCardParams {

    public static Config build(Purchase data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("bank_number", data.getTitle());
        out.putString("card_user_name", data.getRegion());
        out.putString("bank_name", data.getOwner());
        // card_type sends the int returned by the mode's getValue(), not the mode object.
        out.putInt("card_type", data.getMode().getValue());
        out.putString("op_token", data.getOpToken());
        out.putBoolean("is_default", data.isActive());
        // cert_type is always 1; no Purchase field selects it.
        out.putInt("cert_type", 1);
        out.putString("cert_number", data.getCode());
        out.putObject("telephone", data.getTotal());
        out.putString("sms_code", data.getNote());
        return out.build();
    }
}

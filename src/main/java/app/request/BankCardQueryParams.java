/*
 * Builds the two parameters for a bank card query: the op_token and the Tag's value as
 * bank_number.
 */
package app.request;

import app.report.model.Tag;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class BankCardQueryParams {

    public static Config build(Tag data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("op_token", data.getOpToken());
        out.putString("bank_number", data.getValue());
        return out.build();
    }
}

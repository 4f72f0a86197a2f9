/*
 * Builds transfer parameters from a Sample: weight as amount, op_token, count as the
 * dest_app_user_id object, source as dest_app_id, and label decrypted into trade_password.
 */
package app.request;

import app.report.model.Sample;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util2.StringDecrypter;

public final class TransferParams {

    public static Config build(Sample data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putDouble("amount", data.getWeight());
        out.putString("op_token", data.getOpToken());
        out.putObject("dest_app_user_id", data.getCount());
        out.putString("dest_app_id", data.getSource());
        out.putString("trade_password", StringDecrypter.decrypt(data.getLabel()));
        return out.build();
    }
}

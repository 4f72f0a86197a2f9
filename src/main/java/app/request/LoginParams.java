/*
 * Builds login parameters from a Record: key as app_id, stamp as the app_user_id object, second as
 * device_uuid, first as login_token.
 */
package app.request;

import app.report.model.Record;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class LoginParams {

    public static Config build(Record data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("app_id", data.getKey());
        out.putObject("app_user_id", data.getStamp());
        out.putString("device_uuid", data.getSecond());
        out.putString("login_token", data.getFirst());
        return out.build();
    }
}

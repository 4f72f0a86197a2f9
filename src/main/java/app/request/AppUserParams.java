/*
 * Builds app user parameters from a Triple: key as app_id, stamp as the app_user_id object, value
 * as device_uuid.
 */
package app.request;

import app.report.model.Triple;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class AppUserParams {

    public static Config build(Triple data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("app_id", data.getKey());
        out.putObject("app_user_id", data.getStamp());
        out.putString("device_uuid", data.getValue());
        return out.build();
    }
}

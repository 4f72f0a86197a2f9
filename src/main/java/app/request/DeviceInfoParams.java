/*
 * Builds device registration parameters by copying the eight DeviceInfoRequest getters into keys
 * of matching meaning.
 */
package app.request;

import app.report.model.DeviceInfoRequest;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class DeviceInfoParams {

    public static Config build(DeviceInfoRequest data) {
        ConfigBuilder out = new ConfigBuilder();
        out.putString("app_id", data.getAppId());
        // app_user_id and mobile go in through putObject, unlike the string fields, so they keep
        // whatever value type the request object returns.
        out.putObject("app_user_id", data.getAppUserId());
        out.putString("app_version", data.getAppVersion());
        out.putString("device_model", data.getDeviceModel());
        out.putString("device_uuid", data.getDeviceUuid());
        out.putObject("mobile", data.getMobile());
        out.putString("platform_name", data.getPlatformName());
        out.putString("system_version", data.getSystemVersion());
        return out.build();
    }
}

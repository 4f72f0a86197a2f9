/*
 * Serializes a DeviceInfo with camel-case keys: the device uuid string under "devuuid", the
 * platform int under "platform" and the user id long under "userId".
 */
package app.codec.device;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.page.DeviceInfo;

public final class DeviceInfoCodec {
    public static Config toJson(DeviceInfo deviceInfo) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("devuuid", deviceInfo.getDeviceUuid());
        builder.putInt("platform", deviceInfo.getPlatform());
        builder.putLong("userId", deviceInfo.getUserId());
        return builder.build();
    }
}

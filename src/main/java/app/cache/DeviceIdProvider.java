/*
 * Returns one device id that stays the same for the process and, once saved, across launches. The
 * first call resolves it under a class lock with a second null check, so only one thread builds
 * it. A UUID already saved in preferences is reused. Otherwise one is derived from ANDROID_ID,
 * then from the telephony device id, and as a last resort generated at random, and the result is
 * saved.
 */
package app.cache;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.device.config.DeviceIdSource;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdProvider implements DeviceIdSource {
    private static UUID uuid;

    @Override
    public String getDeviceId() {
        if (uuid == null) {
            synchronized (DeviceIdProvider.class) {
                if (uuid == null) {
                    String deviceId = AppPreferences.getDeviceUuid();
                    if (deviceId != null) {
                        // UUID.fromString throws IllegalArgumentException if the saved text is not
                        // in UUID form, and that exception reaches the caller.
                        uuid = UUID.fromString(deviceId);
                    } else {
                        final String androidId = Settings.Secure.getString(ContextUtils.getAppContext()
                                .getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // When ANDROID_ID is missing or equals this fixed value, the id is taken
                            // from the telephony device id instead.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // nameUUIDFromBytes hashes the bytes into a name-based UUID, so
                                // the same ANDROID_ID always yields the same id.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                final String deviceId2 = ((TelephonyManager) ContextUtils
                                        .getAppContext().getSystemService(Context.TELEPHONY_SERVICE))
                                        .getDeviceId();
                                if (deviceId2 != null) {
                                    uuid = UUID.nameUUIDFromBytes(deviceId2.getBytes("utf8"));
                                } else {
                                    uuid = UUID.randomUUID();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // Saving also covers the random case, so later launches reuse that id
                        // instead of drawing a new one.
                        AppPreferences.saveDeviceUuid(uuid.toString());
                    }
                }
            }
        }
        return uuid != null ? uuid.toString() : "";
    }
}

package app.cache;

import app.device.DeviceInfoSource;

import java.util.UUID;

/**
 * Returns a new random UUID on every call; tracking is never limited.
 */
public class RandomDeviceId implements DeviceInfoSource {
    @Override
    public String getUuid() {
        return UUID.randomUUID().toString();
    }

    @Override
    public boolean isTrackingLimited() {
        return false;
    }
}

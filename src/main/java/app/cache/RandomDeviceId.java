package app.cache;

import app.device.DeviceInfoSource;

import java.util.UUID;

/**
 * Returns a new random UUID on every call; tracking is never limited, and it never waits.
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

    @Override
    public boolean isIdle() {
        return true;
    }
}

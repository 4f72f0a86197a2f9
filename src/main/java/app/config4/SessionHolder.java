/*
 * Keeps one process-wide holder of a device id source, created on the first getInstance call when
 * the nested Holder class is initialised.
 */
package app.config4;

import app.device.config.DeviceIdSource;

public final class SessionHolder {
    private DeviceIdSource value;


    public static SessionHolder getInstance() { return Holder.INSTANCE; }

    private SessionHolder() {}

    public String getValue() {
        DeviceIdSource sessionToken = this.value;
        // Reads the field once into a local; before any source is set, this returns an empty
        // string.
        return sessionToken == null ? "" : sessionToken.getDeviceId();
    }

    public void setValue(DeviceIdSource sessionToken) {
        this.value = sessionToken;
    }

    public boolean isSet() {
        return this.value != null;
    }

    private static class Holder {
        public static final SessionHolder INSTANCE = new SessionHolder();
    }
}

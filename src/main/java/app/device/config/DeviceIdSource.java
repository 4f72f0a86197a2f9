package app.device.config;

/**
 * Where the device's own id comes from.
 */
public interface DeviceIdSource {

    String getDeviceId();
}

package app.device;

/**
 * Where the device's advertising id comes from.
 */
public interface DeviceInfoSource {

    String getUuid();

    boolean isTrackingLimited();
}

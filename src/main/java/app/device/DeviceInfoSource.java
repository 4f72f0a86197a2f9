package app.device;

/**
 * Where the device's advertising id comes from.
 */
public interface DeviceInfoSource {

    String getUuid();

    boolean isTrackingLimited();

    /**
     * False while the source is still working out an id (StoreFacade.isBusy).
     */
    boolean isIdle();
}

package app.device.event;

/**
 * Something that happened on the device, for the event report.
 */
public interface DeviceEvent {
}

/*
 * Enumerates device origin values, including UNKNOWN and OTHER_DEVICE.
 */
package app.chat.event2;

public enum OriginDevice {
    UNKNOWN,
    THIS_DEVICE,
    AudioChatEndFromDeviceType,
    OTHER_DEVICE
}

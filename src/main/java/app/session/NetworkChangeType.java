package app.session;

/**
 * The kinds of network the device can change to.
 */
public enum NetworkChangeType {
    TYPE_WIFI,
    TYPE_DATA,
    TYPE_NOT_CONNECTED
}

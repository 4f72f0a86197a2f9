/*
 * Holds network type codes 0 to 2 behind getValue, with no from lookup back from a code.
 */
package app.chat.type;

public enum NetworkType {
    // 未知类型
    UNKNOWN(0),
    // 非WiFi
    NOT_WIFI(1),
    // WiFi
    WIFI(2);

    NetworkType(final int code) {
        value = code;
    }

    private final int value;

    public int getValue() {
        return value;
    }
}

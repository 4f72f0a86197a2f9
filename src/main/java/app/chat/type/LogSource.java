/*
 * Maps log source codes to constants; here UNKNOWN carries 0 rather than -1, so from(0) and an
 * unmatched code such as 3 both return UNKNOWN.
 */
package app.chat.type;

public enum LogSource {
    UNKNOWN(0),
    SOCKET_LOG(1),
    HTTP_LOG(2);


    private final int value;

    LogSource(int value) {
        this.value = value;
    }

    public static LogSource from(int value) {
        for (LogSource logSource : values()) {
            if (logSource.getValue() == value) {
                return logSource;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}

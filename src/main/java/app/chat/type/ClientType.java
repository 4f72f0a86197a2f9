/*
 * Maps client codes to constants; from returns the constant with the matching value, and any code
 * other than 0 or 1 maps to UNKNOWN.
 */
package app.chat.type;

public enum ClientType {

    UNKNOWN(-1),
    APP(0),
    PC(1);

    ClientType(int value) {
        this.value = value;
    }

    private final int value;

    public static ClientType from(int value) {
        for (ClientType clientType : values()) {
            if (clientType.getValue() == value) {
                return clientType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}

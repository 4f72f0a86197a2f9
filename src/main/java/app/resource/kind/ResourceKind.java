/*
 * Maps integer codes to resource kinds. from scans every constant and returns UNKNOWN for any
 * unlisted code, such as 5.
 */
package app.resource.kind;

public enum ResourceKind {
    UNKNOWN(-1), CUSTOM(10000);

    private final int code;

    ResourceKind(int code) {
        this.code = code;
    }

    public static ResourceKind from(int value) {
        for (ResourceKind item : values()) {
            if (item.getValue() == value) return item;
        }
        return UNKNOWN;
    }

    public int getValue() {
        return code;
    }

}

/*
 * Group roles keyed by integer codes that are not contiguous: 4, 6 and 9000.
 */
package app.group.detail;

public enum Role {
    OWNER(4),
    MANAGER(6),
    MEMBER(9000);

    private final int value;

    Role(int value) {
        this.value = value;
    }

    /**
     * Unmatched codes fall back to MEMBER rather than null; for example, from(5) returns MEMBER.
     */
    public static Role from(int value) {
        for (Role type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return MEMBER;
    }

    public int getValue() {
        return value;
    }
}

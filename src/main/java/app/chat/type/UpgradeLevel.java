/*
 * Decodes upgrade level codes; from keeps scanning after a match instead of returning early, which
 * yields the same constant because every code is distinct, and defaults to UNKNOWN when nothing
 * matches.
 */
package app.chat.type;

public enum UpgradeLevel {
    UNKNOWN(-1),
    COULD_UPGRADE(0),
    MUST_UPGRADE(1),
    NO_UPGRADE(2);

    UpgradeLevel(final int code) {
        this.value = code;
    }

    private final int value;

    private int getCode() {
        return value;
    }

    public static UpgradeLevel from(int code) {
        UpgradeLevel result = UNKNOWN;

        UpgradeLevel[] all = UpgradeLevel.values();
        for (UpgradeLevel e : all) {
            if (e.getCode() == code) {
                result = e;
            }
        }
        return result;
    }
}

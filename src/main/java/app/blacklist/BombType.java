/*
 * Bomb states with integer codes, plus a lookup that turns a raw code back into a constant and
 * falls back to UNKNOWN.
 */
package app.blacklist;

/**
 * 炸弹状态，未匹配的值为 UNKNOWN
 */
public enum BombType {
    UNKNOWN(0),
    BOMB(1),
    CANCEL_BOMB(2);

    private final int value;
    BombType(int value)
    {
        this.value = value;
    }

    /**
     * Scans the constants in declaration order, so 2 gives CANCEL_BOMB, while 5 and 0 both give
     * UNKNOWN.
     */
    public static BombType from(int value)
    {
        for (BombType bombType : BombType.values()) {
            if (bombType.getValue() == value) {

                return bombType;
            }
        }

        return UNKNOWN;
    }

    public int getValue()
    {
        return value;
    }
}

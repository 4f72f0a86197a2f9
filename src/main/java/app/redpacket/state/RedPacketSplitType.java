/*
 * Maps split type codes to constants; from returns the match for 0, 1 or 2 and UNKNOWN for
 * anything else, including -1, which UNKNOWN itself carries.
 */
package app.redpacket.state;

public enum RedPacketSplitType {

    UNKNOWN(-1),
    ONE_TO_MANY_FIX_AMOUNT(0),
    ONE_TO_MANY_RANDOM_AMOUNT(1),
    ONE_TO_ONE(2),
    ;

    public static RedPacketSplitType from(int value) {
        RedPacketSplitType type = UNKNOWN;
        for (RedPacketSplitType item : values())  {
            if (value == item.getValue()) {
                type = item;
                break;
            }
        }

        return type;
    }

    private final int value;

    RedPacketSplitType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

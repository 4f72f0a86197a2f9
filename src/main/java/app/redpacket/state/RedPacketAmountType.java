/*
 * Maps red packet amount codes to constants; from breaks at the first match and otherwise leaves
 * UNKNOWN (-1), and isKnown lets callers test for that fallback, so from(7).isKnown() is false.
 */
package app.redpacket.state;

public enum RedPacketAmountType {

    UNKNOWN(-1),
    FIX_AMOUNT(0),
    RANDOM_AMOUNT(1),
    ONE_TO_ONE(2),
    EXPRESS(3),
    ;

    public static RedPacketAmountType from(int value) {
        RedPacketAmountType type = UNKNOWN;
        for (RedPacketAmountType item : values()) {
            if (value == item.getValue()) {
                type = item;
                break;
            }
        }

        return type;
    }

    private final int value;

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    RedPacketAmountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

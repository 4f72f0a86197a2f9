/*
 * Maps stored integer codes 0, 1 and 2 to red packet amount kinds.
 */
package wallet.transaction;

public enum RedPacketAmountType {
    UNKNOWN(0),
    FIXED_AMOUNT(1),
    RANDOM_AMOUNT(2);
    private final int value;

    RedPacketAmountType(int i) {
        this.value = i;
    }

    /**
     * Scans the values in declaration order and returns the first one with a matching code. Any
     * other input, such as from(7), falls back to UNKNOWN instead of returning null.
     */
    public static RedPacketAmountType from(int i) {
        for (RedPacketAmountType redPacketAmountType : values()) {
            if (redPacketAmountType.getValue() == i) {
                return redPacketAmountType;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return this.value;
    }
}

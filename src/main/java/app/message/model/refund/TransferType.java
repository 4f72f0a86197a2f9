/*
 * Maps integer codes to transfer kinds; from scans values() linearly, so 1, 2 and 3 give DRAW,
 * RECHARGE and REFUND, and any other code, -1 included, gives UNKNOWN.
 */
package app.message.model.refund;

/**
 * type:1.提现 2.充值
 */
public enum TransferType {
    DRAW(1), RECHARGE(2), REFUND(3), UNKNOWN(-1);

    private final int value;

    TransferType(int value) {
        this.value = value;
    }

    public static TransferType from(int value) {
        for (TransferType it : values()) {
            if (it.getValue() == value) {
                return it;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Maps scope codes 1 to 4 to constants, with UNKNOWN at 0; from breaks at the first value match
 * and returns UNKNOWN otherwise, so from(0) and from(5) give the same constant.
 */
package app.redpacket.state;

public enum RedPacketScope {

    UNKNOWN(0),
    PERSONAL_GENERAL(1),
    GROUP_ONE_TO_ONE(2),
    GROUP_GENERAL(3),
    RANDOM_AMOUNT(4),
    ;

    public static RedPacketScope from(int value) {
        RedPacketScope scope = UNKNOWN;
        for (RedPacketScope item : values()) {
            if (value == item.getValue()) {
                scope = item;
                break;
            }
        }

        return scope;
    }

    private final int value;

    RedPacketScope(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

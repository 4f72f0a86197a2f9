/*
 * Maps collect state codes to constants; UNKNOWN uses -2, leaving -1 to BEEN_REFUNDED, and from
 * returns UNKNOWN for any code outside -1 to 1, such as from(2).
 */
package app.redpacket.state;

public enum RedPacketCollectState {

    UNKNOWN(-2),
    BEEN_REFUNDED(-1),
    AVAILABLE_FOR_COLLECT(0),
    ALL_BEEN_COLLECTED(1),
    ;

    public static RedPacketCollectState from(int value) {
        RedPacketCollectState state = UNKNOWN;
        for (RedPacketCollectState item : values()) {
            if (value == item.getValue()) {
                state = item;
                break;
            }
        }

        return state;
    }

    private final int value;

    RedPacketCollectState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Maps channel codes to constants without an UNKNOWN entry: from falls back to GENERAL, so an
 * unmatched code such as 0 or 3 is treated exactly like 1.
 */
package app.redpacket.state;

public enum RedPacketChannel {

    GENERAL(1),
    ALIPAY(2),
    ;

    public static RedPacketChannel from(int value) {
        RedPacketChannel channel = GENERAL;
        for (RedPacketChannel item : values()) {
            if (value == item.getValue()) {
                channel = item;
                break;
            }
        }

        return channel;
    }

    private final int value;

    RedPacketChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

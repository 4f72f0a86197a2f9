/*
 * Maps integer codes 0 through 4 to red packet scenes, with 0 as UNKNOWN.
 */
package wallet.transaction;

public enum RedPacketScene {
    UNKNOWN(0),
    PRIVATE_CHAT_FIXED_AMOUNT(1),
    GROUP_CHAT_ONE_TO_MANY_FIXED_AMOUNT(2),
    GROUP_CHAT_ONE_TO_ONE_FIXED_AMOUNT(3),
    GROUP_CHAT_ONE_TO_MANY_RANDOM_AMOUNT(4);
    private final int value;

    RedPacketScene(int i) {
        this.value = i;
    }

    /**
     * A linear search over the values. Codes outside 0 to 4, such as -1 or 5, return UNKNOWN, so
     * callers never get null.
     */
    public static RedPacketScene from(int i) {
        for (RedPacketScene redPacketScene : values()) {
            if (redPacketScene.getValue() == i) {
                return redPacketScene;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return this.value;
    }
}

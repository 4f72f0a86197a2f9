/*
 * Converts integer chat codes into constants; from compares each constant's value in order and
 * returns UNKNOWN for any code other than 0 or 1.
 */
package app.chat.type;

public enum ChatType {

    UNKNOWN(-1),
    /**
     * 群发消息
     */
    GROUP_CHAT(0),
    /**
     * 私聊
     */
    PRIVATE_CHAT(1);

    ChatType(final int code) {
        this.value = code;
    }

    private final int value;

    public static ChatType from(int code) {
        for (ChatType e : values()) {
            if (e.getValue() == code) {
                return e;
            }
        }

        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}

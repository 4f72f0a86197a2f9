/*
 * Chat data categories with the fixed integer codes 1 and 2, read through getValue.
 */
package app.upload.type;

public enum ChatDataType {

    CHAT_ROOM_DATA(1),
    USER_DATA(2);

    private final int value;

    ChatDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}

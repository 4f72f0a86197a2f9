/*
 * Message kinds, each paired with a fixed integer code that getValue returns.
 */
package app.auth;

/**
 * 消息类型
 */
public enum MessageType {

    TEXT(1),
    VOICE(2);

    private final int value;

    MessageType(int i)
    {
        value = i;
    }

    public int getValue()
    {
        return value;
    }
}

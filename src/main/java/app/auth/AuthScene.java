/*
 * Authorization scenes, each paired with a fixed integer code that getValue returns.
 */
package app.auth;

/**
 * 当前授权场景
 */
public enum AuthScene {
    REGISTER_LOGIN(1),
    FORGET_PASSWORD(2);

    private final int value;

    AuthScene(int i)
    {
        value = i;
    }

    public int getValue()
    {
        return value;
    }
}

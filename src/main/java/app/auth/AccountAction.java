/*
 * Login-flow actions, each paired with a fixed integer code that getValue returns.
 */
package app.auth;

/**
 * 账户操作
 */
public enum  AccountAction
{
    REGISTER(1),
    LOGIN(2),
    FORGET_PASSWORD(3);

    private final int value;

    AccountAction(int i)
    {
        value = i;
    }

    public int getValue()
    {
        return value;
    }
}

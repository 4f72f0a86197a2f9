/*
 * Verification request kinds, each paired with a fixed integer code that getValue returns.
 */
package app.auth;

/**
 * 验证请求类型
 */
public enum VerifyAction {
    CHECK(1),
    AUTHORIZE(2);

    private final int value;

    VerifyAction(int i)
    {
        value = i;
    }

    public int getValue()
    {
        return value;
    }

}

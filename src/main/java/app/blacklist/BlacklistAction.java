/*
 * Blacklist actions, each paired with an integer code that is used both by getValue and by
 * toString.
 */
package app.blacklist;

/**
 * 黑名单操作
 */
public enum  BlacklistAction {
    ADD_INTO_BLACKLIST(0),
    REMOVE_FROM_BLACKLIST(1);

    private final int value;

    BlacklistAction(int i)
    {
        value = i;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Returns the code as decimal text, not the constant name: REMOVE_FROM_BLACKLIST gives "1" and
     * ADD_INTO_BLACKLIST gives "0".
     */
    @Override
    public String toString()
    {
        return Integer.toString(getValue());
    }
}

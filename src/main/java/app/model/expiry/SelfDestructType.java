/*
 * Self-destruct kinds keyed by an integer flag.
 */
package app.model.expiry;

public enum SelfDestructType
{
    UNKNOWN(-1), MESSAGE_SELF_DESTRUCT(0);
    private final int value;

    SelfDestructType(int value)
    {
        this.value = value;
    }

    private int getValue()
    {
        return value;
    }

    /**
     * Returns the first constant whose value matches. Any flag other than 0 gives UNKNOWN, and -1
     * maps to UNKNOWN directly.
     */
    public static SelfDestructType from(int flag)
    {
        for (SelfDestructType t : SelfDestructType.values())
        {
            if (t.getValue() == flag)
            {
                return t;
            }
        }
        return UNKNOWN;
    }

}

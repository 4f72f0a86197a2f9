/*
 * Enumerates the ways a member can join a group, each tied to an integer code from -1 to 4. The
 * method from turns a code back into a constant.
 */
package im.group.event;

public enum JoinSource
{
    UNKNOWN(-1),
    DEFAULT(0),
    SHARED_URL(1),
    GROUP_NUMBER_SEARCH(2),
    GROUP_NAME_SEARCH(3),
    SYSTEM_RECOMMENDATION(4);

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    public static JoinSource from(final int value)
    {
        // Scans the constants in declaration order. For example, from(2) gives
        // GROUP_NUMBER_SEARCH, and any code outside -1 to 4, such as 5, falls through to UNKNOWN.
        for (JoinSource e : values())
        {
            if (e.getValue() == value)
                return e;
        }

        return UNKNOWN;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////////////////

    private final int value;

    public int getValue()
    {
        return value;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    JoinSource(final int value)
    {
        this.value = value;
    }
}

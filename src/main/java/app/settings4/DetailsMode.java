/*
 * Display modes for details, keyed by integer.
 */
package app.settings4;

public enum DetailsMode
{
    UNKNOWN(-1), DISABLED(0), ENABLED(1), DO_NOT_SHOW_DETAILS(2);

    private final int value;

    DetailsMode(int value)
    {
        this.value = value;
    }

    /**
     * Returns the first matching constant, or UNKNOWN when none matches, so from(3) and from(-1)
     * both give UNKNOWN.
     */
    public static DetailsMode from(int val)
    {
        for (final DetailsMode i : DetailsMode.values())
        {
            if (i.getValue() == val)
            {
                return i;
            }

        }
        return UNKNOWN;
    }

    public int getValue()
    {
        return value;
    }

}

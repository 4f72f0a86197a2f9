/*
 * Media kinds paired with integer codes.
 */
package app.model.media;

public enum ImageVideoType
{
    UNKNOWN(0), IMAGE(1), VIDEO(2);

    private final int value;

    ImageVideoType(final int value)
    {
        this.value = value;
    }

    /**
     * Stops at the first match. Codes outside 1 and 2 resolve to UNKNOWN, so from(5) gives the
     * same result as from(0).
     */
    public static ImageVideoType from(final int value)
    {
        ImageVideoType r = UNKNOWN;

        for (final ImageVideoType t : ImageVideoType.values())
        {
            if (t.getValue() == value)
            {
                r = t;
                break;
            }

        }

        return r;
    }

    public int getValue()
    {
        return value;
    }

}

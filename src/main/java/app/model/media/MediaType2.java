package app.model.media;

public enum MediaType2
{
    UNKNOWN(0), IMAGE(1), VIDEO(2);

    private final int value;

    MediaType2(final int value)
    {
        this.value = value;
    }

    /**
     * Unmatched codes, such as 5 or -1, return UNKNOWN rather than throwing.
     */
    public static MediaType2 from(final int value)
    {
        MediaType2 r = UNKNOWN;

        for (final MediaType2 t : MediaType2.values())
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

/*
 * Transfer directions numbered from 1, with a lookup from code back to constant.
 */
package app.config2;

public enum TransferType
{
    GENERAL(1),
    UPLOAD(2),
    DOWNLOAD(3);

    private final int value;

    TransferType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Unknown codes fall back to GENERAL. So from(0) gives GENERAL, from(3) gives DOWNLOAD, and
     * code 1 also gives GENERAL.
     */
    public static TransferType from(final int value)
    {
        TransferType r = GENERAL;

        for (final TransferType type : values())
        {
            if (type.getValue() == value)
            {
                r = type;
            }

        }

        return r;
    }

}

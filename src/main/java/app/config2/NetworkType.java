/*
 * Maps connection states to integer codes and back.
 */
package app.config2;

public enum NetworkType
{
    UNKNOWN(-1), DATA_CONNECTED(0), WIFI_CONNECTED(1), NOT_CONNECTED(2);

    private final int value;

    NetworkType(int val)
    {
        this.value = val;
    }

    /**
     * Scans every constant and keeps the last match. An unmatched code such as 5 yields UNKNOWN,
     * and -1 also gives UNKNOWN.
     */
    public static NetworkType from(int val)
    {
        NetworkType r = UNKNOWN;

        for (final NetworkType n : NetworkType.values())
        {
            if (n.getValue() == val)
            {
                r = n;
            }
        }

        return r;
    }

    public int getValue()
    {
        return value;
    }

}

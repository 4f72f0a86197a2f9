/*
 * Sync roles paired with integer codes.
 */
package app.config2;

public enum SyncMode
{
    HYBRID(0), MASTER(1), BACKUP(2);

    private final int value;

    SyncMode(int val)
    {
        value = val;
    }

    /**
     * Falls back to MASTER, not HYBRID, when no code matches. So from(7) returns MASTER, while
     * from(0) returns HYBRID.
     */
    public static SyncMode from(int val)
    {
        SyncMode r = MASTER;

        for (final SyncMode m : SyncMode.values())
        {
            if (m.getValue() == val)
            {
                r = m;
            }

        }

        return r;
    }

    public int getValue()
    {
        return value;
    }

}

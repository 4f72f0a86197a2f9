/*
 * A single process-wide on/off switch kept in a static field. It starts false and changes only
 * through enable and disable.
 */
package app.config2;

public final class FeatureFlag
{
    private static boolean enabled;

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void enable()
    {
        setEnabled(true);
    }

    private static void setEnabled(final boolean enabled)
    {
        FeatureFlag.enabled = enabled;
    }

    public static void disable()
    {
        setEnabled(false);
    }

}

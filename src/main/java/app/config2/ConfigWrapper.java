/*
 * Holds one Credentials object fixed at construction. Both getters return that same reference, so
 * the current and default configs never differ.
 */
package app.config2;

public final class ConfigWrapper
{
    private final Credentials config;

    public ConfigWrapper(final Credentials config)
    {
        this.config = config;
    }

    public Credentials getConfig()
    {
        return config;
    }

    public Credentials getDefaultConfig()
    {
        return config;
    }
}

package app.config;

import app.settings3.Config;

/**
 * app.settings3.ConfigBuilder under the name this package's callers import.
 */
public class ConfigBuilder extends app.settings3.ConfigBuilder {

    public ConfigBuilder() {
    }

    public ConfigBuilder(Config config) {
        super(config);
    }
}

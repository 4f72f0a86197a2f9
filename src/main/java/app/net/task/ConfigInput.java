package app.net.task;

import app.settings3.Config;

/**
 * Request parameter carrying a Config, kept as the reference given.
 */
public class ConfigInput implements RequestParam {
    private final Config config;

    public ConfigInput(Config config) {
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }
}

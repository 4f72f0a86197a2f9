package app.settings;

import app.settings3.Settings;

/**
 * Settings's readers under the name some message parsers call them by.
 */
public class ConfigReader extends Settings {

    protected ConfigReader() {
    }
}

package app.settings;

import app.settings3.Settings2;

/**
 * Settings2's readers under the name some message parsers call them by.
 */
public class ConfigReader extends Settings2 {

    protected ConfigReader() {
    }
}

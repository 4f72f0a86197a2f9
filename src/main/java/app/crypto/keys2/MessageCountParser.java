/*
 * Reads the single integer "count" from a JSON payload and stores it in a ResultCodeHolder,
 * passing 500 as the default argument for that lookup.
 */
package app.crypto.keys2;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import app.crypto.keys.ResultCodeHolder;

public class MessageCountParser extends ConfigParser {

  public static void populate(String jsonInput, ResultCodeHolder target)
      throws ConfigException {

    Config configInstance = ConfigParser.parseConfig(jsonInput);

    int outputValue = Settings.getIntOrDefault(configInstance, "count", 500);

    target.setValue(outputValue);

  }

}

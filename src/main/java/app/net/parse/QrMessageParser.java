/*
 * Parses a JSON payload into an ItemsHolder. The "ise" flag goes to setFlag, and the "qrmms" array
 * is handed whole to MemberParser.parseMembers, whose result becomes the holder's items.
 */
package app.net.parse;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import app.api.convert.MemberParser;
import app.response.model.ItemsHolder;

public final class QrMessageParser extends ConfigParser {

  public static void populate(String payload, ItemsHolder container) throws ConfigException {
    Config parsedConfig = parseConfig(payload);

    fill(parsedConfig, container);
  }


  private static void fill(Config config, ItemsHolder container) {

    boolean isApplicationError = Settings.getBoolean(config, "ise");
    container.setFlag(isApplicationError);

    // The array is not walked here; the rules for each entry are applied inside
    // MemberParser.parseMembers.
    ConfigArray itemsArray = Settings.getConfigArray(config, "qrmms");
    container.setItems(MemberParser.parseMembers(itemsArray));
  }

}

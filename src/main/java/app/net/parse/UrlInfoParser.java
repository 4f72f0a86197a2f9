/*
 * Reads three string fields from a JSON payload, "url", "surl" and "hash", and stores them in a
 * TextState as its raw text, label and caption, in that order.
 */
package app.net.parse;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import app.response.model.TextState;

public final class UrlInfoParser extends ConfigParser {

  public static void populate(String jsonData, TextState target) throws ConfigException {
    Config config = parseConfig(jsonData);

    fill(config, target);
  }


  private static void fill(Config config, TextState textItem) {
    String ns = Settings.getStringOrEmpty(config, "url");
    textItem.setRaw(ns);

    String mlId = Settings.getStringOrEmpty(config, "surl");
    textItem.setLabel(mlId);

    String hash = Settings.getStringOrEmpty(config, "hash");
    textItem.setCaption(hash);
  }

}

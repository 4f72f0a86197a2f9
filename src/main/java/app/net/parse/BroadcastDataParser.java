/*
 * Parses a JSON payload whose "brdcstdata" child object describes one broadcast, builds a
 * ListingHolder.Listing from it and hands it to a RouteHolder. populate parses the text, deliver
 * stores the result, and parseBroadcastData maps the fields.
 */
package app.net.parse;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import app.response.model.ListingHolder;
import app.response.model.RouteHolder;

public class BroadcastDataParser {

  public static void populate(String payloadString, RouteHolder routeDestination)
      throws ConfigException {
    final Config config;

    config = ConfigParser.parseConfig(payloadString);
    deliver(config, routeDestination);
  }

  private static ListingHolder.Listing parseBroadcastData(Config rootConfig) {
    // Every field below is read from the child object, not the root, using the same nine keys that
    // BroadcastMessageParser reads for each of its array entries.
    Config broadcastData = Settings.getChildConfig(rootConfig, "brdcstdata");

    boolean esm = Settings.getBoolean(broadcastData, "et");
    boolean ep = Settings.getBoolean(broadcastData, "ep");
    String ant = Settings.getStringOrEmpty(broadcastData, "txt");
    String cst = Settings.getStringOrEmpty(broadcastData, "bpt");
    String crt = Settings.getStringOrEmpty(broadcastData, "unk");
    long hdr = Settings.getLong(broadcastData, "tmstp");
    long aid = Settings.getLong(broadcastData, "uid");
    long amt = Settings.getLong(broadcastData, "id");
    String key = Settings.getStringOrEmpty(broadcastData, "pt");
    return new ListingHolder.Listing(esm, ep, ant, cst, crt, hdr, aid, amt, key);
  }

  private static void deliver(Config rootConfig, RouteHolder routeContainer) {
    routeContainer.setRoute(parseBroadcastData(rootConfig));
  }

}

/*
 * Parses a JSON payload carrying a "brdcstmsg" array and stores its entries in a ListingHolder as
 * an immutable list of ListingHolder.Listing. populate parses the text, deliver builds and stores
 * the list, parseBroadcastList walks the array, and parseBroadcast maps one entry's nine keys to
 * the Listing constructor.
 */
package app.net.parse;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

import app.response.model.ListingHolder;

public class BroadcastMessageParser {

  public static void populate(String responseString, ListingHolder listingContainer)
      throws ConfigException {
    Config rootConfig = ConfigParser.parseConfig(responseString);
    deliver(rootConfig, listingContainer);
  }


  private static ListingHolder.Listing parseBroadcast(Config broadcastConfig) {

    // The Listing constructor takes the values in exactly this read order: two flags, three
    // strings, three longs, then the "pt" string.
    boolean esm = Settings.getBoolean(broadcastConfig, "et");
    boolean ep = Settings.getBoolean(broadcastConfig, "ep");
    String ant = Settings.getStringOrEmpty(broadcastConfig, "txt");
    String cst = Settings.getStringOrEmpty(broadcastConfig, "bpt");
    String crt = Settings.getStringOrEmpty(broadcastConfig, "unk");
    long hdr = Settings.getLong(broadcastConfig, "tmstp");
    long aid = Settings.getLong(broadcastConfig, "uid");
    long amt = Settings.getLong(broadcastConfig, "id");
    String key = Settings.getStringOrEmpty(broadcastConfig, "pt");

    return new ListingHolder.Listing(esm, ep, ant, cst, crt, hdr, aid, amt, key);
  }

  private static ImmutableList<ListingHolder.Listing> parseBroadcastList(Config configData) {
    ImmutableList.Builder<ListingHolder.Listing> listingBuilder = new ImmutableList.Builder<>();

    ConfigArray listingsArray = Settings.getConfigArray(configData, "brdcstmsg");

    // Entries keep their array order. An empty array yields an empty list, which is still stored
    // in the holder.
    for (int i = 0; i < listingsArray.length(); i++) {
      Config nestedConfig = Settings.getConfig(listingsArray, i);

      ListingHolder.Listing listingItem = parseBroadcast(nestedConfig);

      listingBuilder.add(listingItem);
    }

    return listingBuilder.build();
  }

  private static void deliver(Config configData, ListingHolder listingHolder) {
    ImmutableList<ListingHolder.Listing> listings = parseBroadcastList(configData);
    listingHolder.setListings(listings);
  }

}

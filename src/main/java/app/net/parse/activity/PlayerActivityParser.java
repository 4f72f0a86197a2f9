/*
 * Parses a JSON payload into a Snapshot: the "actvtylst" array becomes an immutable list of
 * SnapshotItem, and the top-level "csr" and "ise" values become the version and the dirty flag.
 * parsePlayerActivities converts each array entry in order, and populate stores the items before
 * the two top-level fields.
 */
package app.net.parse.activity;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

import d.a.a.b.b.a.g.p0.events.Snapshot;

public final class PlayerActivityParser {

  public static void populate(String jsonString, Snapshot resultSummary)
      throws ConfigException {
    Config rootConfig = ConfigParser.parseConfig(jsonString);

    ConfigArray activityList = Settings.getConfigArray(rootConfig, "actvtylst");

    ImmutableList<Snapshot.SnapshotItem> snapshotItems = parsePlayerActivities(activityList);

    resultSummary.setItems(snapshotItems);

    long csr = Settings.getLong(rootConfig, "csr");
    resultSummary.setVersion(csr);

    boolean ise = Settings.getBoolean(rootConfig, "ise");
    resultSummary.setDirty(ise);
  }

  private static ImmutableList<Snapshot.SnapshotItem> parsePlayerActivities(
      ConfigArray activityList) {

    ImmutableList.Builder<Snapshot.SnapshotItem> snapshotItemBuilder =
        new ImmutableList.Builder<>();

    for (int i = 0; i < activityList.length(); i++) {
      Config activityConfig = Settings.getConfig(activityList, i);

      // Values are read in one order but passed to SnapshotItem as uid, actvty, plygmdys, plygm,
      // wnnr. Only wnnr uses getIntOrNegativeOne; the other integers use getIntOrZero.
      int plygm = Settings.getIntOrZero(activityConfig, "plygm");
      int wnnr = Settings.getIntOrNegativeOne(activityConfig, "wnnr");

      long uid = Settings.getLong(activityConfig, "uid");
      int actvty = Settings.getIntOrZero(activityConfig, "actvty");
      int plygmdys = Settings.getIntOrZero(activityConfig, "plygmdys");

      Snapshot.SnapshotItem snapshotItem =
          new Snapshot.SnapshotItem(uid, actvty, plygmdys, plygm, wnnr);

      snapshotItemBuilder.add(snapshotItem);
    }

    return snapshotItemBuilder.build();
  }

}

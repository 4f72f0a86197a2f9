/*
 * Parses an activity-summary JSON payload into a SyncProgress. Four top-level totals go to skip,
 * setStart, setEnd and setCurrent, and the "actvtydtl" array becomes an immutable list of
 * SyncEntry values. populate reads the totals and the array, and parseActivityDetails converts
 * each array entry in order.
 */
package app.net.parse.activity;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

import java.util.Date;

import d.a.a.b.b.a.g.p0.events.SyncProgress;
import app.util2.BirthdayParser;

public final class ActivitySummaryParser {

  public static void populate(String jsonString, SyncProgress targetProgress)
      throws ConfigException {
    Config rootConfig = ConfigParser.parseConfig(jsonString);

    // Each total feeds a fixed SyncProgress method: actvtysm goes to skip, plygmdyssm to setStart,
    // plygmsm to setEnd and wnnrsm to setCurrent. skip is called before the other setters.
    int lhsStatus = Settings.getIntOrNegativeOne(rootConfig, "actvtysm");
    targetProgress.skip(lhsStatus);

    int rhsStatus = Settings.getIntOrNegativeOne(rootConfig, "plygmdyssm");
    targetProgress.setStart(rhsStatus);

    int maxStatus = Settings.getIntOrNegativeOne(rootConfig, "plygmsm");
    targetProgress.setEnd(maxStatus);

    int currentStatus = Settings.getIntOrNegativeOne(rootConfig, "wnnrsm");
    targetProgress.setCurrent(currentStatus);

    ConfigArray detailsArray = Settings.getConfigArray(rootConfig, "actvtydtl");
    ImmutableList<SyncProgress.SyncEntry> entries = parseActivityDetails(detailsArray);

    targetProgress.setEntries(entries);
  }

  private static ImmutableList<SyncProgress.SyncEntry> parseActivityDetails(
      ConfigArray detailsArray) {

    ImmutableList.Builder<SyncProgress.SyncEntry> entryBuilder = new ImmutableList.Builder<>();

    for (int i = 0; i < detailsArray.length(); i++) {
      Config detailConfig = Settings.getConfig(detailsArray, i);

      String dts = Settings.getStringOrEmpty(detailConfig, "dt");
      Date parsedDate = BirthdayParser.parseBirthday(dts);

      // plygm and wnnr are read with different Settings helpers, getIntOrZero and
      // getIntOrNegativeOne respectively. Keep each helper as it is if SyncEntry relies on its
      // fallback.
      int ply = Settings.getIntOrZero(detailConfig, "plygm");
      int wnn = Settings.getIntOrNegativeOne(detailConfig, "wnnr");

      SyncProgress.SyncEntry syncEntry = new SyncProgress.SyncEntry(parsedDate, ply, wnn);

      entryBuilder.add(syncEntry);
    }

    return entryBuilder.build();
  }

}

/*
 * Reads five integers from a JSON payload, each with getIntOrZero, and stores them in a Counters
 * object through setFirst to setFifth.
 */
package app.net.parse.activity;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import d.a.a.b.b.a.g.p0.events.Counters;

public final class PlayStatsParser {

  public static void populate(String responseString, Counters summaryHolder)
      throws ConfigException {
    Config jsonConfig = ConfigParser.parseConfig(responseString);

    // The setter order is not the read order: lk goes to first, rp to second, plygmdys to third,
    // plygm to fourth and wnnr to fifth.
    int currentStreak = Settings.getIntOrZero(jsonConfig, "plygmdys");
    summaryHolder.setThird(currentStreak);

    int totalSessions = Settings.getIntOrZero(jsonConfig, "plygm");
    summaryHolder.setFourth(totalSessions);

    int rpoints = Settings.getIntOrZero(jsonConfig, "rp");
    summaryHolder.setSecond(rpoints);

    int lk = Settings.getIntOrZero(jsonConfig, "lk");
    summaryHolder.setFirst(lk);

    int maxWinStreak = Settings.getIntOrZero(jsonConfig, "wnnr");
    summaryHolder.setFifth(maxWinStreak);
  }

}

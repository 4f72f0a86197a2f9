/*
 * Reads paging state from a config into a PageProgress.
 */
package chat.summary.parse;

import app.feed.stats.PageProgress;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;

public final class SummaryParser {

    public static PageProgress parse(Config conf) throws ConfigException {
        int type = Settings.getIntOrNegativeOne(conf, "sytp");
        int idx = Settings.getIntOrZero(conf, "scount");
        int direction = Settings.getIntOrNegativeOne(conf, "smtp");
        long anchor = Settings.getLong(conf, "sprid");
        long timeStamp = Settings.getLong(conf, "spcs");
        // The constructor takes direction before idx, the reverse of the read order; swapping them
        // would mix up the "smtp" and "scount" values.
        return new PageProgress(type, direction, idx, anchor, timeStamp);
    }
}

/*
 * Parses a paged list response. parse first sets the "ise" and "ofs" values on a ListResponse. It
 * then appends relation entries from an optional "rl" array and user item details from an optional
 * "ul" array. parseRelList and parseUserList are public and add to the lists the response already
 * holds rather than replacing them, so calling them on a reused response accumulates entries.
 */
package app.net.parse.relation;

import app.model.list.ListResponse;
import app.model.list.ListResponse.ListEntry;
import app.model.list.ListResponse.ListItemDetails;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;

public final class RelationParser {
    public static void parse(String payload, ListResponse target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        target.setHasMore(Settings.getBooleanOrTrue(cfg, "ise"));
        target.setPosition(Settings.getIntOrNegativeOne(cfg, "ofs"));

        // Each array is optional, and when its key is absent that list keeps exactly what it held
        // before this call.
        if (cfg.containsKey("rl")) {
            parseRelList(cfg.getArray("rl"), target);
        }
        if (cfg.containsKey("ul")) {
            parseUserList(cfg.getArray("ul"), target);
        }
    }

    public static void parseRelList(ConfigArray arr, ListResponse r) throws ConfigException {
        for (int i = 0; i < arr.length(); i++) {
            Config obj = arr.getConfigAt(i);
            // The constructor arguments are positional, so the order of the ten reads must match
            // the ListEntry constructor; for example "euijr" is the fifth argument and the only
            // boolean.
            r.getEntries().add(new ListEntry(
                    Settings.getLong(obj, "rid"),
                    Settings.getLong(obj, "rnb"),
                    Settings.getStringOrEmpty(obj, "rn"),
                    Settings.getStringOrEmpty(obj, "pt"),
                    Settings.getBoolean(obj, "euijr"),
                    Settings.getStringOrEmpty(obj, "tag"),
                    Settings.getStringOrEmpty(obj, "aat"),
                    Settings.getStringOrEmpty(obj, "fmc"),
                    Settings.getStringOrEmpty(obj, "rg"),
                    Settings.getStringOrEmpty(obj, "itd")
            ));
        }
    }

    public static void parseUserList(ConfigArray arr, ListResponse r) throws ConfigException {
        for (int i = 0; i < arr.length(); i++) {
            Config obj = arr.getConfigAt(i);
            // These arguments are positional as well: "age", "sex" and "csl" are the sixth to
            // eighth arguments and are read with getIntOrZero.
            r.getItems().add(new ListItemDetails(
                    Settings.getLong(obj, "uid"),
                    Settings.getStringOrEmpty(obj, "un"),
                    Settings.getStringOrEmpty(obj, "unk"),
                    Settings.getStringOrEmpty(obj, "pt"),
                    Settings.getStringOrEmpty(obj, "des"),
                    Settings.getIntOrZero(obj, "age"),
                    Settings.getIntOrZero(obj, "sex"),
                    Settings.getIntOrZero(obj, "csl"),
                    Settings.getStringOrEmpty(obj, "rg"),
                    Settings.getStringOrEmpty(obj, "tag")
            ));
        }
    }
}

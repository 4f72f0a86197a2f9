package app.net.parse.relation;

import app.model.list.ListResponse;
import app.model.list.ListResponse.ListEntry;
import app.model.list.ListResponse.ListItemDetails;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings2;

public final class RelationParser {
    public static void parse(String payload, ListResponse target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        // ise is read with the OrTrue getter here. Other parsers read ise with plain getBoolean.
        target.setHasMore(Settings2.getBooleanOrTrue(cfg, "ise"));
        target.setPosition(Settings2.getIntOrNegativeOne(cfg, "ofs"));

        // Each list is parsed only when its key is present. Either list may be missing.
        if (cfg.containsKey("rl")) {
            parseRelList(cfg.getArray("rl"), target);
        }
        if (cfg.containsKey("ul")) {
            parseUserList(cfg.getArray("ul"), target);
        }
    }

    /**
     * Appends to the response's existing entries rather than replacing them. Parsing twice into
     * one target doubles the list. Argument order must match the ListEntry constructor.
     */
    public static void parseRelList(ConfigArray arr, ListResponse r) throws ConfigException {
        for (int i = 0; i < arr.length(); i++) {
            Config obj = arr.getConfigAt(i);
            r.getEntries().add(new ListEntry(
                    Settings2.getLong(obj, "rid"),
                    Settings2.getLong(obj, "rnb"),
                    Settings2.getStringOrEmpty(obj, "rn"),
                    Settings2.getStringOrEmpty(obj, "pt"),
                    Settings2.getBoolean(obj, "euijr"),
                    Settings2.getStringOrEmpty(obj, "tag"),
                    Settings2.getStringOrEmpty(obj, "aat"),
                    Settings2.getStringOrEmpty(obj, "fmc"),
                    Settings2.getStringOrEmpty(obj, "rg"),
                    Settings2.getStringOrEmpty(obj, "itd")
            ));
        }
    }

    /**
     * Appends to the existing items, like parseRelList. A reused target keeps older items.
     * Argument order must match the ListItemDetails constructor.
     */
    public static void parseUserList(ConfigArray arr, ListResponse r) throws ConfigException {
        for (int i = 0; i < arr.length(); i++) {
            Config obj = arr.getConfigAt(i);
            r.getItems().add(new ListItemDetails(
                    Settings2.getLong(obj, "uid"),
                    Settings2.getStringOrEmpty(obj, "un"),
                    Settings2.getStringOrEmpty(obj, "unk"),
                    Settings2.getStringOrEmpty(obj, "pt"),
                    Settings2.getStringOrEmpty(obj, "des"),
                    Settings2.getIntOrZero(obj, "age"),
                    Settings2.getIntOrZero(obj, "sex"),
                    Settings2.getIntOrZero(obj, "csl"),
                    Settings2.getStringOrEmpty(obj, "rg"),
                    Settings2.getStringOrEmpty(obj, "tag")
            ));
        }
    }
}

/*
 * Turns a room info response into a PageState. parse unwraps the root object, copies its plain
 * string and long fields, and then decodes three nested values. The "rg" string becomes a
 * content/preview LabelPair for the language held in SessionState when parse runs. The "aat" child
 * object becomes a single Option, and the "tag" string becomes a list of Badges. Region and tag
 * decoding catch their own ConfigExceptions, so only root-level parsing makes parse throw.
 */
package app.im.core.net.response.parser.room;

import app.upload2.Language;
import app.settings3.ConfigParser;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.settings3.Config;
import app.util.collect.StringUtils;
import app.response.model.PageState;
import app.state.SessionState;
import message.content.LabelPair;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;

/**
 * Fills a PageState from a room info response; "rg" and "tag" hold JSON encoded as strings.
 */
public final class RoomInfoParser extends ConfigParser {
    // Reads the entry for the given language, English when the language is unknown
    private static LabelPair parseRegion(int language, String regions) {
        try {
            Config json = ConfigRegistry.parse(regions);
            // The key is the decimal text of the language value; for example, a language value of
            // 2 looks up "2", and the unknown value looks up English's key instead.
            String key = String.valueOf(Language.ENGLISH.getValue());
            if (language != Language.UNKNOW.getValue()) {
                key = String.valueOf(language);
            }
            // A missing entry for the chosen language does not fall back to English; it yields an
            // empty pair.
            if (json.hasKey(key)) {
                Config region = Settings.getChildConfig(json, key);
                String content = Settings.getStringOrEmpty(region, "ct");
                String preview = Settings.getStringOrEmpty(region, "pv");
                return new LabelPair(content, preview);
            }
            return new LabelPair("", "");
        } catch (ConfigException e) {
            return new LabelPair("", "");
        }
    }

    public static void parse(String response, PageState detail) throws ConfigException {
        Config json = ConfigParser.unwrap(ConfigParser.parseRoot(response));
        detail.setTitle(Settings.getStringOrEmpty(json, "pt"));
        detail.setTimeout(Settings.getLong(json, "rid"));
        detail.setLabel(Settings.getStringOrEmpty(json, "rnb"));
        detail.setKind(Settings.getStringOrEmpty(json, "rn"));
        // Without "rg" the status is still set to an empty pair, so it is filled on every
        // successful parse.
        if (json.hasKey("rg")) {
            detail.setStatus(parseRegionForCurrentLanguage(Settings.getStringOrEmpty(json, "rg")));
        } else {
            detail.setStatus(new LabelPair("", ""));
        }
        detail.setSubtitle(Settings.getStringOrEmpty(json, "fmc"));
        // parseTitle returns a placeholder Option when the child object has no title.
        detail.setLayout(parseTitle(Settings.getChildConfig(json, "aat")));
        detail.setFooter(Settings.getStringOrEmpty(json, "itd"));
        detail.setItems(parseTags(Settings.getStringOrEmpty(json, "tag")));
    }

    private static PageState.Option parseTitle(Config json) {
        // An empty or missing "tit" ignores every other key and returns tag id -1 with empty
        // strings.
        if (StringUtils.isEmpty(Settings.getStringOrEmpty(json, "tit"))) {
            return new PageState.Option(-1, "", "", "", 0);
        }
        // A missing "rtid" defaults to -1 here but to 0 for tag badges.
        int tagId = Settings.getIntOrDefault(json, "rtid", -1);
        String color = Settings.getStringOrEmpty(json, "clr");
        String title = Settings.getStringOrEmpty(json, "tit");
        String type = Settings.getStringOrEmpty(json, "tp");
        int reverse = Settings.getIntOrDefault(json, "reverse", 0);
        return new PageState.Option(tagId, color, title, type, reverse);
    }

    private static ImmutableList<PageState.Badge> parseTags(String tags) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        // Both the literal "{}" and an empty string produce an empty list without any parsing.
        if (!"{}".equals(tags)) {
            try {
                if (!StringUtils.isEmpty(tags)) {
                    // If this is not a JSON array, ConfigException sends control to the
                    // comma-split fallback. Badges already added from a partly read array stay in
                    // the builder.
                    ConfigArray array = ConfigRegistry.parseArray(tags);
                    for (int i = 0; i < array.length(); i++) {
                        Config json = Settings.getConfig(array, i);
                        int tagId = Settings.getIntOrDefault(json, "rtid", 0);
                        // A badge with no "clr" gets this fixed colour.
                        String color = Settings.getStringOrDefault(json, "clr", "6699FF");
                        String title = Settings.getStringOrEmpty(json, "tit");
                        String type = Settings.getStringOrEmpty(json, "tp");
                        int reverse = Settings.getIntOrDefault(json, "reverse", 0);
                        builder.add(new PageState.Badge(tagId, color, title, type, reverse));
                    }
                }
            } catch (ConfigException e) {
                // Not JSON: the value is a comma-separated list of titles
                try {
                    // For example, "ab,c" gives "ab" (length 2, even) with the first colour and
                    // "c" (length 1, odd) with the second. Each badge has id 0, type "0" and
                    // reverse 0.
                    for (String title : Arrays.asList(tags.split(","))) {
                        if (isEven(title.length())) {
                            builder.add(new PageState.Badge(0, "F583D5", title, "0", 0));
                            continue;
                        }
                        builder.add(new PageState.Badge(0, "94A7FF", title, "0", 0));
                    }
                } catch (Exception ex) {
                    // Failures in the fallback are printed and swallowed, and whatever the builder
                    // holds is still returned.
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return builder.build();
    }

    /**
     * The language is taken from SessionState at parse time, so the same response can yield
     * different regions.
     */
    private static LabelPair parseRegionForCurrentLanguage(String regions) {
        // SessionState is read as a singleton on every call.
        return parseRegion(SessionState.getInstance().getLanguage().getValue(), regions);
    }

    private static boolean isEven(int value) {
        // This tests the lowest bit; for example, 4 & 1 is 0, so 4 is even, and 5 & 1 is 1, so 5
        // is odd.
        return (value & 1) != 1;
    }
}

package app.im.core.net.response.parser.room;

import app.upload2.Language;
import app.base.common.lib.json.BaseResponseParser;
import app.base.common.lib.json.JsonArray;
import app.base.common.lib.json.JsonException;
import app.base.common.lib.json.JsonFactory;
import app.base.common.lib.json.JsonHelper;
import app.base.common.lib.json.JsonObject;
import app.util.collect.StringUtils;
import app.base.domain.core.chat.data.room.region.RegionName;
import app.base.domain.core.chat.settings.AppSettings;
import app.model.api.impl.remote.result.sync.room.RoomDetail;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;

/**
 * Fills a RoomDetail from a room info response; "rg" and "tag" hold JSON encoded as strings.
 */
public final class RoomInfoParser extends BaseResponseParser {
    // Reads the entry for the given language, English when the language is unknown
    private static RegionName parseRegion(int language, String regions) {
        try {
            JsonObject json = JsonFactory.parseObject(regions);
            String key = String.valueOf(Language.ENGLISH.getValue());
            if (language != Language.UNKNOW.getValue()) {
                key = String.valueOf(language);
            }
            // A language missing from the map gives empty strings; there is no second fallback to
            // English.
            if (json.containsKey(key)) {
                JsonObject region = JsonHelper.getObject(json, key);
                String content = JsonHelper.getString(region, "ct");
                String preview = JsonHelper.getString(region, "pv");
                return new RegionName(content, preview);
            }
            return new RegionName("", "");
        } catch (JsonException e) {
            return new RegionName("", "");
        }
    }

    public static void parse(String response, RoomDetail detail) throws JsonException {
        JsonObject json = BaseResponseParser.extractData(BaseResponseParser.parseRoot(response));
        detail.setPortrait(JsonHelper.getString(json, "pt"));
        detail.setRoomId(JsonHelper.getLong(json, "rid"));
        detail.setRoomNumber(JsonHelper.getString(json, "rnb"));
        detail.setRoomName(JsonHelper.getString(json, "rn"));
        // "rg" is a string parsed again as an object keyed by language value.
        if (json.containsKey("rg")) {
            detail.setRegion(parseRegionForCurrentLanguage(JsonHelper.getString(json, "rg")));
        } else {
            detail.setRegion(new RegionName("", ""));
        }
        detail.setFmc(JsonHelper.getString(json, "fmc"));
        detail.setTitle(parseTitle(JsonHelper.getObject(json, "aat")));
        detail.setItd(JsonHelper.getString(json, "itd"));
        detail.setTags(parseTags(JsonHelper.getString(json, "tag")));
    }

    private static RoomDetail.Title parseTitle(JsonObject json) {
        // A title without "tit" becomes a placeholder with tag id -1, empty strings and reverse 0.
        if (StringUtils.isEmpty(JsonHelper.getString(json, "tit"))) {
            return new RoomDetail.Title(-1, "", "", "", 0);
        }
        // "rtid" defaults to -1 here, but to 0 for tags in parseTags.
        int tagId = JsonHelper.getInt(json, "rtid", -1);
        String color = JsonHelper.getString(json, "clr");
        String title = JsonHelper.getString(json, "tit");
        String type = JsonHelper.getString(json, "tp");
        int reverse = JsonHelper.getInteger(json, "reverse");
        return new RoomDetail.Title(tagId, color, title, type, reverse);
    }

    private static ImmutableList<RoomDetail.Tag> parseTags(String tags) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        // The literal "{}" and an empty string both give an empty tag list.
        if (!"{}".equals(tags)) {
            try {
                if (!StringUtils.isEmpty(tags)) {
                    JsonArray array = JsonFactory.parseArray(tags);
                    for (int i = 0; i < array.length(); i++) {
                        JsonObject json = JsonHelper.getObjectAt(array, i);
                        int tagId = JsonHelper.getInt(json, "rtid", 0);
                        // A tag without "clr" gets the color 6699FF.
                        String color = JsonHelper.getString(json, "clr", "6699FF");
                        String title = JsonHelper.getString(json, "tit");
                        String type = JsonHelper.getString(json, "tp");
                        int reverse = JsonHelper.getInteger(json, "reverse");
                        builder.add(new RoomDetail.Tag(tagId, color, title, type, reverse));
                    }
                }
            } catch (JsonException e) {
                // Not JSON: the value is a comma-separated list of titles
                try {
                    for (String title : Arrays.asList(tags.split(","))) {
                        // Titles of even length get F583D5 and odd lengths get 94A7FF; "ab,abc"
                        // yields F583D5 for "ab" and 94A7FF for "abc".
                        if (isEven(title.length())) {
                            builder.add(new RoomDetail.Tag(0, "F583D5", title, "0", 0));
                            continue;
                        }
                        builder.add(new RoomDetail.Tag(0, "94A7FF", title, "0", 0));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return builder.build();
    }

    /**
     * The language is taken from AppSettings at parse time, so the same response can yield
     * different regions.
     */
    private static RegionName parseRegionForCurrentLanguage(String regions) {
        return parseRegion(AppSettings.getInstance().getLanguage().getValue(), regions);
    }

    private static boolean isEven(int value) {
        // Zero counts as even, so an empty title between two commas gets F583D5.
        return (value & 1) != 1;
    }
}

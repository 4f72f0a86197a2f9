package app.im.core.net.response.parser.room;

import app.base.common.lib.json.BaseResponseParser;
import app.base.common.lib.json.JsonArray;
import app.base.common.lib.json.JsonException;
import app.base.common.lib.json.JsonHelper;
import app.base.common.lib.json.JsonObject;
import app.model.api.impl.remote.result.sync.room.RoomTagResult;

import com.google.common.collect.ImmutableList;

/**
 * Fills a RoomTagResult; "tags" and "ut" are optional.
 */
public final class RoomTagParser extends BaseResponseParser {
    public static void parse(String response, RoomTagResult result) throws JsonException {
        JsonObject json = BaseResponseParser.extractData(BaseResponseParser.parseRoot(response));
        // When "tags" or "ut" is absent, the value already in the result is kept.
        if (json.containsKey("tags")) {
            result.setTags(parseTags(JsonHelper.getArray(json, "tags")));
        }
        if (json.containsKey("ut")) {
            result.setUpdateTime(JsonHelper.getLongValue(json, "ut"));
        }
        // "nu" defaults to 1 when missing.
        result.setNeedUpdate(JsonHelper.getInt(json, "nu", 1));
    }

    private static RoomTagResult.Tag parseTag(JsonObject json) {
        // "rtid" defaults to -1, as for the room title.
        int tagId = JsonHelper.getInt(json, "rtid", -1);
        String color = JsonHelper.getString(json, "clr");
        String title = JsonHelper.getString(json, "tit");
        int reverse = JsonHelper.getInteger(json, "reverse");
        return new RoomTagResult.Tag(tagId, color, title, reverse);
    }

    private static ImmutableList<RoomTagResult.Tag> parseTags(JsonArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            builder.add(parseTag(JsonHelper.getObjectAt(array, i)));
        }
        return builder.build();
    }
}

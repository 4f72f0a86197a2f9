package app.im.core.net.response.parser.room;

import app.base.common.lib.json.BaseResponseParser;
import app.base.common.lib.json.JsonArray;
import app.base.common.lib.json.JsonException;
import app.base.common.lib.json.JsonHelper;
import app.base.common.lib.json.JsonObject;
import app.base.common.lib.model.user.UserInfo;
import app.im.core.net.common.parser.member.MemberParser;
import app.model.api.impl.local.entity.room.member.BaseMember;
import app.model.api.impl.local.entity.room.member.RoomMember;
import app.model.api.impl.remote.result.sync.room.RoomMemberListResult;

import com.google.common.collect.ImmutableList;

/**
 * Fills a RoomMemberListResult from the "ul" array and the checksum "rmmcs".
 */
public final class RoomMemberParser extends BaseResponseParser {
    public static void parse(String response, RoomMemberListResult result) throws JsonException {
        JsonObject json = BaseResponseParser.parseDataObject(response);
        result.setMembers(parseMembers(JsonHelper.getArray(json, "ul")));
        result.setChecksum(JsonHelper.getLong(json, "rmmcs"));
    }

    /**
     * Order is kept, but the list can be shorter than the array because unknown types are dropped.
     */
    private static ImmutableList<RoomMember> parseMembers(JsonArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            BaseMember member = MemberParser.parse(JsonHelper.getObjectAt(array, i));
            // Members of unknown user type are skipped
            if (UserInfo.Type.UNKNOWN != member.getType()) {
                // Every member of a known type must be a RoomMember, or this cast throws
                // ClassCastException.
                builder.add((RoomMember) member);
            }
        }
        return builder.build();
    }
}

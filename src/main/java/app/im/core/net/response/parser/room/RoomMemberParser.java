package app.im.core.net.response.parser.room;

import app.settings3.ConfigParser;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings2;
import app.settings3.Config;
import app.user.model.User;
import app.im.core.net.common.parser.member.MemberParser;
import app.model.api.impl.local.entity.room.member.BaseMember;
import app.model.api.impl.local.entity.room.member.RoomMember;
import app.model.api.impl.remote.result.sync.room.RoomMemberListResult;

import com.google.common.collect.ImmutableList;

/**
 * Fills a RoomMemberListResult from the "ul" array and the checksum "rmmcs".
 */
public final class RoomMemberParser extends ConfigParser {
    public static void parse(String response, RoomMemberListResult result) throws ConfigException {
        Config json = ConfigParser.parseConfig(response);
        result.setMembers(parseMembers(Settings2.getConfigArray(json, "ul")));
        result.setChecksum(Settings2.getLong(json, "rmmcs"));
    }

    /**
     * Order is kept, but the list can be shorter than the array because unknown types are dropped.
     */
    private static ImmutableList<RoomMember> parseMembers(ConfigArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            BaseMember member = MemberParser.parse(Settings2.getConfig(array, i));
            // Members of unknown user type are skipped
            if (User.UserType.UNKNOWN != member.getType()) {
                // Every member of a known type must be a RoomMember, or this cast throws
                // ClassCastException.
                builder.add((RoomMember) member);
            }
        }
        return builder.build();
    }
}

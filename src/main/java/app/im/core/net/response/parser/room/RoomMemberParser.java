package app.im.core.net.response.parser.room;

import app.settings3.ConfigParser;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.settings3.Config;
import app.user.model.User;
import app.model.conversation.BaseConversation;
import app.model.conversation.StatefulConversation;
import app.profile.parse.EntityParser;
import app.response.model.Pagination;

import com.google.common.collect.ImmutableList;

/**
 * Fills a Pagination from the "ul" array and the checksum "rmmcs".
 */
public final class RoomMemberParser extends ConfigParser {
    public static void parse(String response, Pagination result) throws ConfigException {
        Config json = ConfigParser.parseConfig(response);
        result.setEntries(parseMembers(Settings.getConfigArray(json, "ul")));
        result.setVersion(Settings.getLong(json, "rmmcs"));
    }

    /**
     * Order is kept, but the list can be shorter than the array because unknown types are dropped.
     */
    private static ImmutableList<StatefulConversation> parseMembers(ConfigArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            BaseConversation member = EntityParser.parseItem(Settings.getConfig(array, i));
            // Members of unknown user type are skipped
            if (User.UserType.UNKNOWN != member.getKind()) {
                // Every member of a known type must be a StatefulConversation, or this cast throws
                // ClassCastException.
                builder.add((StatefulConversation) member);
            }
        }
        return builder.build();
    }
}

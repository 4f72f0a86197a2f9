package app.group.parse;

import app.model.conversation.BaseConversation;
import app.model.conversation.StatefulConversation;
import app.profile.parse.EntityParser;
import app.response.model.Pagination;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a group's member list answer: the members under "jml" (as in the group record), each by its "tp" as EntityParser
 * reads it, and the list's update time "ut" as its version. Members of a type that carries no
 * group role are left out.
 */
public final class MemberListParser extends ConfigParser {

    public static void fillMembers(String json, Pagination pagination) throws ConfigException {
        Config data = ConfigParser.parseConfig(json);
        ConfigArray members = Settings2.getConfigArray(data, "jml");
        List<StatefulConversation> entries = new ArrayList<>();
        for (int i = 0; i < members.length(); i++) {
            BaseConversation member = EntityParser.parseItem(Settings2.getConfig(members, i));
            if (member instanceof StatefulConversation) {
                entries.add((StatefulConversation) member);
            }
        }
        pagination.setEntries(entries);
        pagination.setVersion(Settings2.getLong(data, "ut"));
    }
}

/*
 * Converts a quit-group action to and from a config holding a "user_list" array of {user_id,
 * user_rmk} entries, plus the QUIT_GROUP type under "tp". decode parses the raw string and builds
 * one TimestampedLabel per entry, and encode writes the list back in the same order. An empty
 * remark and an absent one are treated as the same thing in both directions.
 */
package app.group.codec;

import app.group.event.QuitGroupAction;
import app.chat.client.model.TimestampedLabel;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import im.group.event.GroupEventType;
import java.util.ArrayList;
import java.util.List;

public final class QuitGroupCodec extends ConfigLoader {

    public static QuitGroupAction decode(String params) throws ConfigException {
        Config config = ConfigRegistry.parse(params);
        List<TimestampedLabel> members = new ArrayList<>();
        // Without "user_list" the result is an action with an empty member list, not an error.
        if (config.containsKey("user_list")) {
            ConfigArray message = Settings.getConfigArray(config,"user_list");
            for (int i = 0; i < message.length(); i++) {
                Config item = Settings.getConfig(message, i);
                long id = Settings.getLong(item,"user_id");
                // emptyToNull followed by fromNullable turns "" into an absent Optional, e.g.
                // {"user_id":7,"user_rmk":""} becomes TimestampedLabel(7, absent).
                Optional<String> rmk = Optional.fromNullable(Strings.emptyToNull(Settings.getStringOrEmpty(item, "user_rmk")));
                members.add(new TimestampedLabel(id, rmk));
            }
        }
        return new QuitGroupAction(members);
    }

    public static Config encode(QuitGroupAction action) {
        ConfigArray user_list = ConfigLoader.createArray();
        for (TimestampedLabel member : action.getMembers()) {
            Config user = ConfigLoader.createDefaultConfig();
            // getTimestamp holds the value that decode read from "user_id", so it goes back under
            // that key.
            ConfigLoader.putLong(user,"user_id",member.getTimestamp());
            // An absent label is written as "", which decode maps back to absent.
            ConfigLoader.putString(user,"user_rmk",member.getLabel().or(""));
            user_list.put(user);
        }
        Config root = ConfigLoader.createDefaultConfig();
        ConfigLoader.putArray(root,"user_list", user_list);
        // "tp" routes this payload back to parseQuitGroup in GroupEventParser.
        ConfigLoader.putInt(root,"tp", GroupEventType.QUIT_GROUP.getValue());
        return root;
    }

}

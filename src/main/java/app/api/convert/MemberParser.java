package app.api.convert;

import app.model.conversation.Notice;
import app.settings3.ConfigArray;
import app.settings3.Config;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

/**
 * Reads the members who left a group chat ("qrmms"): per entry the user id "uid", the name "unk",
 * the avatar path "pt" and the time "tmstp" it left. Notice holds them as id, author, text and
 * time.
 */
public final class MemberParser {
    public static ImmutableList<Notice> parseMembers(ConfigArray array) {
        ImmutableList.Builder<Notice> members = ImmutableList.builder();
        for (int i = 0; i < array.length(); i++) {
            Config member = Settings.getConfig(array, i);
            members.add(new Notice(Settings.getLong(member, "uid"), Settings.getStringOrEmpty(member, "unk"),
                    Settings.getStringOrEmpty(member, "pt"), Settings.getLong(member, "tmstp")));
        }
        return members.build();
    }
}

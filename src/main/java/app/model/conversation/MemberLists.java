/*
 * Reads an optional array of member entries from a Config. If the key is present, each element is
 * parsed into a Conversation in array order; if not, the result is absent.
 */
package app.model.conversation;

import app.api.convert.SubjectParser;
import app.conversation.model2.Conversation;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public final class MemberLists {
    public static Optional<List<Conversation>> fetchMembers(String key, Config config) {
        Optional absent = Optional.absent();
        // Absent only when the key is missing; a present but empty array gives Optional.of an
        // empty list.
        return config.has(key) ? Optional.of(toMemberList(Settings.getConfigArray(config, key))) : absent;
    }

    private static List<Conversation> toMemberList(ConfigArray array) {
        List<Conversation> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(SubjectParser.parseSubject(Settings.getConfig(array, i)));
        }
        return list;
    }
}

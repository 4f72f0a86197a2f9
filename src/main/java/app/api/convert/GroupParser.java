package app.api.convert;

import app.model.conversation.ParticipantSet;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

/**
 * Reads the groups of a profile or settings answer: under "rgul" one entry per group, its "rid"
 * and the ids "uids" of the members it lists. Without the key the list is empty.
 */
public final class GroupParser {
    public static ImmutableList<ParticipantSet> parseGroups(Config config) {
        ImmutableList.Builder<ParticipantSet> groups = ImmutableList.builder();
        ConfigArray array = Settings.getConfigArray(config, "rgul");
        for (int i = 0; i < array.length(); i++) {
            Config group = Settings.getConfig(array, i);
            ImmutableSet.Builder<Long> ids = ImmutableSet.builder();
            ConfigArray uids = Settings.getConfigArray(group, "uids");
            for (int j = 0; j < uids.length(); j++) {
                try {
                    ids.add(((Number) uids.get(j)).longValue());
                } catch (ConfigException | ClassCastException e) {
                    // not an id: left out
                }
            }
            groups.add(new ParticipantSet(Settings.getLong(group, "rid"), ids.build()));
        }
        return groups.build();
    }
}

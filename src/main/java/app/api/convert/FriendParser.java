package app.api.convert;

import app.group.detail.FlagProvider;
import app.privacy.OnlineStatus;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings2;

import com.google.common.collect.ImmutableList;

/**
 * Reads a room's member status list: per member the uid, the online flag "ol", the mute flag
 * "im", the last active time "lat" (absent when not sent), the "ft" status and the "ifb" flag,
 * with the keys the account parsers use for the same fields.
 */
public final class FriendParser {

    public static ImmutableList<FlagProvider> parseFriends(ConfigArray array) {
        ImmutableList.Builder<FlagProvider> builder = ImmutableList.builder();
        for (int i = 0; i < array.length(); i++) {
            builder.add(parseFriend(Settings2.getConfig(array, i)));
        }
        return builder.build();
    }

    private static FlagProvider parseFriend(Config config) {
        return new FlagProvider(Settings2.getLong(config, "uid"), Settings2.getBoolean(config, "ol"),
                Settings2.getBoolean(config, "im"), Settings2.getLongOptional(config, "lat"),
                OnlineStatus.from(Settings2.getIntOrNegativeOne(config, "ft")),
                Settings2.getBoolean(config, "ifb"));
    }
}

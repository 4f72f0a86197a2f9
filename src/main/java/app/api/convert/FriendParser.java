package app.api.convert;

import app.group.detail.FlagProvider;
import app.privacy.OnlineStatus;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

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
            builder.add(parseFriend(Settings.getConfig(array, i)));
        }
        return builder.build();
    }

    private static FlagProvider parseFriend(Config config) {
        return new FlagProvider(Settings.getLong(config, "uid"), Settings.getBoolean(config, "ol"),
                Settings.getBoolean(config, "im"), Settings.getLongOptional(config, "lat"),
                OnlineStatus.from(Settings.getIntOrNegativeOne(config, "ft")),
                Settings.getBoolean(config, "ifb"));
    }
}

/*
 * Parses a text payload into a Config and copies its "csr" long, "ise" flag and "bmblst" array
 * onto a TrackHolder. Each element of that array becomes one Track, and the Tracks are built in
 * index order into an immutable list that replaces the holder's tracks.
 */
package app.net.parse.account;

import app.blacklist.BombType;
import app.chat.settings.TrackHolder;
import app.chat.settings.TrackHolder.Track;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public final class BlockedListParser {
    public static void parse(String payload, TrackHolder target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        target.setTimestamp(Settings.getLong(cfg, "csr"));
        target.setEnabled(Settings.getBoolean(cfg, "ise"));
        target.setTracks(buildBlocked(Settings.getConfigArray(cfg, "bmblst")));
    }

    private static ImmutableList<Track> buildBlocked(ConfigArray array) {
        ImmutableList.Builder<Track> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            // Array position i is read as a nested Config, so every field below comes from that
            // node and not from the top-level cfg.
            Config node = Settings.getConfig(array, i);
            long timestamp = Settings.getLong(node, "uid");
            String token = Settings.getStringOrEmpty(node, "unk");
            String quality = Settings.getStringOrEmpty(node, "pt");
            long position = Settings.getLong(node, "tmstp");
            String buffer = Settings.getStringOrEmpty(node, "rsn");
            // The fallback passed for "tp" is BombType.UNKNOWN's own code, so an entry without a
            // type goes through the same BombType.from lookup as any other.
            int typeCode = Settings.getIntOrDefault(node, "tp", BombType.UNKNOWN.getValue());
            BombType type = BombType.from(typeCode);
            builder.add(new Track(timestamp, token, quality, position, buffer, type));
        }
        return builder.build();
    }
}

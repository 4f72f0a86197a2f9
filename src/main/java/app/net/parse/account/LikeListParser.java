/*
 * Parses a payload into a ResultHolder. The top-level "csr" long and "ise" flag go straight onto
 * the holder. Each element of the "lklst" array becomes a Result, and the Results are collected in
 * order into an immutable list that replaces the holder's results.
 */
package app.net.parse.account;

import app.chat.settings.ResultHolder;
import app.chat.settings.ResultHolder.Result;
import app.settings3.BaseParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public final class LikeListParser {
    public static void parse(String payload, ResultHolder target) throws ConfigException {
        Config cfg = BaseParser.parseConfig(payload);
        target.setTimestamp(Settings.getLong(cfg, "csr"));
        target.setEnabled(Settings.getBoolean(cfg, "ise"));
        target.setResults(buildLikes(Settings.getConfigArray(cfg, "lklst")));
    }

    private static ImmutableList<Result> buildLikes(ConfigArray array) {
        ImmutableList.Builder<Result> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            // Each node supplies four fields, read with the same keys the blocked-list entries use
            // for their first four, but without the "rsn" and "tp" fields.
            Config node = Settings.getConfig(array, i);
            long timestamp = Settings.getLong(node, "uid");
            String token = Settings.getStringOrEmpty(node, "unk");
            String quality = Settings.getStringOrEmpty(node, "pt");
            long position = Settings.getLong(node, "tmstp");
            builder.add(new Result(timestamp, token, quality, position));
        }
        return builder.build();
    }
}

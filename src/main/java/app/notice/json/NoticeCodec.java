/*
 * Converts a CacheEntry to and from JSON text under the "title", "desc" and "tmstp" keys.
 */
package app.notice.json;

import app.group.info.CacheEntry;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class NoticeCodec {
    /**
     * A missing title or description becomes an empty string.
     */
    public static CacheEntry parseNotice(String text) throws ConfigException {
        Config config = ConfigLoader.loadConfig(text);
        String title = Settings.getStringOrEmpty(config, "title");
        String desc = Settings.getStringOrEmpty(config, "desc");
        long tmstp = Settings.getLong(config, "tmstp");
        return new CacheEntry(title, desc, tmstp);
    }

    /**
     * Writes the entry's key as "title" and its value as "desc", the same keys parseNotice reads,
     * so an entry round-trips.
     */
    public static String toJson(CacheEntry entry) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("title", entry.getKey());
        builder.putString("desc", entry.getValue());
        builder.putLong("tmstp", entry.getCachedAt());
        Config config = builder.build();
        return config.toString();
    }
}

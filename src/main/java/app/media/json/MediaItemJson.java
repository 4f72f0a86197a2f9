/*
 * Reads and writes MessageDetails as flat JSON objects. parseAll parses each string on its own, so
 * a malformed one is logged and skipped without affecting the rest. indexById serializes each
 * detail back to JSON, keyed by its local id. Parsing fills the constructor positionally from the
 * keys, while toJson picks one getter per key and writes Optional getters as nullable values.
 */
package app.media.json;

import app.log.AsyncLog;
import app.model.message4.MessageDetails;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.JsonBuilder;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;

public final class MediaItemJson extends ConfigLoader {
    public static ImmutableList<MessageDetails> parseAll(Collection<String> media) {
        ImmutableList.Builder<MessageDetails> builder = new ImmutableList.Builder<>();

        for (String image : media) {
            try {
                builder.add(parseItem(image));
            } catch (ConfigException ex) {
                AsyncLog.exception(ex);
            }
        }

        return builder.build();
    }

    private static MessageDetails parseItem(String json) throws ConfigException {
        // Uses ConfigLoader.loadConfig; its ConfigException propagates to parseAll rather than
        // being caught here.
        Config config = loadConfig(json);

        long localId = Settings.getLong(config, "id");
        long timestamp = Settings.getLong(config, "mscs");
        long sequence = Settings.getLong(config, "tmstp");
        String body = Settings.getStringOrEmpty(config, "uuid");
        long receivedAt = Settings.getLong(config, "uid");
        long expiry = Settings.getLong(config, "ouid");
        String url = Settings.getStringOrEmpty(config, "url");
        long siz = Settings.getLong(config, "siz");

        String author=Settings.getStringOrEmpty(config, "fn");
        String caption = Settings.getStringOrEmpty(config, "tit");
        String title = Settings.getStringOrEmpty(config, "atst");
        // "dur" is the only int field and becomes -1 when missing.
        int count = Settings.getIntOrNegativeOne(config, "dur");
        String thumbnail = Settings.getStringOrEmpty(config, "viabot");

        // The argument order differs from the read order: "viabot" is passed seventh, ahead of
        // url, and "fn", "tit" and "atst" fill the tenth to twelfth slots.
        return new MessageDetails(localId, timestamp, sequence, body, receivedAt,
                expiry, thumbnail, url, siz, author, caption, title, count);
    }

    public static ImmutableMap<Long, String> indexById(
            ImmutableList<MessageDetails> details) {
        // Guava's ImmutableMap.Builder rejects duplicate keys at build(), so two details with the
        // same local id make this throw IllegalArgumentException.
        ImmutableMap.Builder<Long, String> builder = new ImmutableMap.Builder<>();

        for (MessageDetails detail : details) {
            builder.put(detail.getLocalId(), toJson(detail));
        }

        return builder.build();

    }

    private static String toJson(MessageDetails details) {
        JsonBuilder builder = new JsonBuilder();

        builder.putLong("id", details.getLocalId());
        builder.putLong("mscs", details.getTimestamp());
        builder.putLong("tmstp", details.getSequence());
        builder.putString("uuid", details.getBody());
        builder.putLong("uid", details.getReceivedAt());
        // Each putNullable call receives orNull() of an Optional getter, so an absent value is
        // handed over as null.
        builder.putNullableLong("ouid", details.getExpiry().orNull());
        builder.putString("url", details.getAuthor());
        builder.putNullableLong("siz", details.getDuration().orNull());
        builder.putString("fn", details.getTitle());
        builder.putNullableString("tit", details.getThumbnail().orNull());
        builder.putNullableString("atst", details.getDescription().orNull());
        builder.putNullableInt("dur", details.getCount().orNull());
        builder.putNullableString("viabot", details.getCaption().orNull());

        return builder.build().toString();
    }
}

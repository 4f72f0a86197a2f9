/*
 * Reads and writes the JSON form of an ImageMessage. parseImage maps fixed keys to constructor
 * arguments; on any ConfigException it logs the error and returns Optional.absent(). toJson writes
 * the same keys back plus "tp", the media type value that MediaJson reads to choose this parser.
 */
package app.media.json;

import app.log.AsyncLog;
import app.model.message4.ImageMessage;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.JsonBuilder;
import app.settings3.Settings;

import com.google.common.base.Optional;

public final class ImageJson extends ConfigLoader {
    public static Optional<ImageMessage> parseImage(String json) {
        Optional<ImageMessage> result = Optional.absent();

        try {
            Config config = ConfigRegistry.parseConfig(json);

            long localId = Settings.getLong(config, "id");
            String fileName = Settings.getStringOrEmpty(config, "url");
            long receivedAt = Settings.getLong(config, "fuid");
            // Expiry is optional: a missing "ouid" becomes -1L when passed to the constructor.
            Optional<Long> expiry = Settings.getLongOptional(config, "ouid");
            long sequence = Settings.getLong(config, "tmstp");
            long timestamp = Settings.getLong(config, "mscs");
            String body = Settings.getStringOrEmpty(config, "uuid");
            // Both optional strings reach the constructor as null when absent.
            Optional<String> altText = Settings.getStringOptional(config, "txt");
            Optional<String> caption = Settings.getStringOptional(config, "viabot");

            // The constructor takes sequence before timestamp and caption before altText, which is
            // not the order the keys are read in above.
            ImageMessage image = new ImageMessage(localId, fileName, receivedAt,
                    sequence, timestamp, body, expiry.or(-1L), caption.orNull(),
                    altText.orNull());

            result = Optional.of(image);

        } catch (ConfigException ex) {
            AsyncLog.exception(ex);
        }

        return result;
    }

    public static String toJson(ImageMessage image) {
        JsonBuilder builder = new JsonBuilder();

        builder.putLong("id", image.getLocalId());
        builder.putString("url", image.getFileName());
        builder.putLong("fuid", image.getReceivedAt());
        builder.putLong("tmstp", image.getSequence());
        builder.putLong("mscs", image.getTimestamp());
        builder.putString("uuid", image.getBody());
        builder.putInt("tp", image.getMediaType().getValue());
        // The nullable puts receive orNull() of each Optional, so an absent value is passed to
        // JsonBuilder as null.
        builder.putNullableLong("ouid", image.getExpiry().orNull());
        builder.putNullableString("txt", image.getAltText().orNull());
        // this is the caption, stored under a different key
        builder.putNullableString("viabot", image.getCaption().orNull());

        return builder.build().toString();
    }
}

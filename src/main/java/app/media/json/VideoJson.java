/*
 * Reads and writes the JSON form of a VideoMessage, following the same key scheme as ImageJson
 * with "dur" and "siz" added. parseVideo logs any ConfigException and returns Optional.absent().
 * toJson also writes "tp" so that MediaJson can route the string back here.
 */
package app.media.json;

import app.log.AsyncLog;
import app.model.message4.VideoMessage;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.JsonBuilder;
import app.settings3.Settings;

import com.google.common.base.Optional;

public final class VideoJson extends ConfigLoader {
    public static Optional<VideoMessage> parseVideo(String json) {
        Optional<VideoMessage> result = Optional.absent();

        try {
            Config config = ConfigRegistry.parseConfig(json);

            long localId = Settings.getLong(config, "id");
            String fileName = Settings.getStringOrEmpty(config, "url");
            long receivedAt = Settings.getLong(config, "fuid");
            // A missing "ouid" becomes an expiry of -1L at construction.
            Optional<Long> expiry = Settings.getLongOptional(config, "ouid");
            long sequence = Settings.getLong(config, "tmstp");
            long timestamp = Settings.getLong(config, "mscs");
            String body = Settings.getStringOrEmpty(config, "uuid");
            // "dur" falls back to -1 when missing; on the write side, toJson fills it from
            // getRotation.
            int duration = Settings.getIntOrNegativeOne(config, "dur");
            // "siz" is read as a long and round-trips through getDurationMs in toJson.
            long duration2 = Settings.getLong(config, "siz");
            Optional<String> caption = Settings.getStringOptional(config, "viabot");

            // duration2 from "siz" is passed before duration from "dur", the reverse of the order
            // they are read in; an absent caption is passed as null.
            VideoMessage video = new VideoMessage(localId, fileName, receivedAt, sequence,
                    timestamp, body, expiry.or(-1L), caption.orNull(), duration2, duration);

            result = Optional.of(video);

        } catch (ConfigException ex) {
            AsyncLog.exception(ex);
        }

        return result;
    }

    public static String toJson(VideoMessage video) {
        JsonBuilder builder = new JsonBuilder();

        builder.putLong("id", video.getLocalId());
        builder.putString("url", video.getFileName());
        builder.putLong("fuid", video.getReceivedAt());
        builder.putLong("tmstp", video.getSequence());
        builder.putLong("mscs", video.getTimestamp());
        builder.putString("uuid", video.getBody());
        builder.putInt("tp", video.getMediaType().getValue());
        builder.putInt("dur", video.getRotation());
        builder.putLong("siz", video.getDurationMs());
        builder.putNullableLong("ouid", video.getExpiry().orNull());
        builder.putNullableString("viabot", video.getCaption().orNull());

        return builder.build().toString();
    }
}

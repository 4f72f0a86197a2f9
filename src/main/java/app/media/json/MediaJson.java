/*
 * Dispatches media JSON to the image or video parser by the int under "tp", and serializes a mixed
 * collection back into JSON strings keyed by timestamp. Each string is parsed twice: once here to
 * read the type, then again inside ImageJson or VideoJson. Those parsers log their own failures
 * and return absent. parseAll drops those absent results along with unknown types.
 */
package app.media.json;

import app.log.AsyncLog;
import app.model.media.ImageVideoType;
import app.model.message4.ImageMessage;
import app.model.message4.MediaMessage;
import app.model.message4.VideoMessage;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaJson extends ConfigLoader {
    /* De-serialize */

    private static Optional<? extends MediaMessage> parseMedia(String json)
            throws ConfigException {
        Optional<? extends MediaMessage> result;

        Config config = ConfigRegistry.parseConfig(json);
        // A missing "tp" gives -1, which is handed to ImageVideoType.from like any other value.
        int tp = Settings.getIntOrNegativeOne(config, "tp");

        switch (ImageVideoType.from(tp)) {
            case IMAGE:
                result = ImageJson.parseImage(json);
                break;

            case VIDEO:
                result = VideoJson.parseVideo(json);
                break;

            default:
                result = Optional.absent();
                break;
        }

        return result;
    }

    public static ImmutableList<MediaMessage> parseAll(Iterable<String> media) {
        List<MediaMessage> messages = new ArrayList<>();

        for (String message : media) {
            try {
                Optional<? extends MediaMessage> parsed = parseMedia(message);

                if (parsed.isPresent()) {
                    messages.add(parsed.get());
                }
            } catch (ConfigException ex) {
                // Only a failure of the first parse, inside parseMedia, reaches here; that message
                // is logged and skipped.
                AsyncLog.exception(ex);
            }
        }

        return ImmutableList.copyOf(messages);
    }

    public static Map<Long, String> indexMedia(Iterable<MediaMessage> media) {
        Map<Long, String> indexed = new HashMap<>();

        for (MediaMessage message : media) {
            // There is no default branch, so media types other than IMAGE and VIDEO are left out
            // of the map; the casts assume the type matches the class.
            switch (message.getMediaType()) {
                case IMAGE:
                    // The HashMap is keyed by timestamp, so a later message with the same
                    // timestamp replaces the earlier entry.
                    indexed.put(message.getTimestamp(),
                            ImageJson.toJson((ImageMessage) message));
                    break;

                case VIDEO:
                    indexed.put(message.getTimestamp(),
                            VideoJson.toJson((VideoMessage) message));
                    break;
            }
        }

        return indexed;
    }
}

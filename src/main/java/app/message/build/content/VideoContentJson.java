/*
 * Builds the VIDEO payload from the video id, then four optional values unwrapped with orNull:
 * thumbnail as tburl, siz, dur and MIME type as bpp.
 */
package app.message.build.content;

import app.message.model.VideoMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.util.ImageSize;

import com.google.common.base.Optional;

final class VideoContentJson {

    public static Config toPayload(VideoMessage video) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("url", video.getVideoId());
        builder.putOptionalString("tburl", video.getThumbnail().orNull());
        builder.putOptionalLong("siz", video.getDuration2().orNull());
        builder.putOptionalInt("dur", video.getSize().orNull());
        builder.putOptionalString("bpp", video.getMimeType().orNull());
        // Dimensions come from getFile and are written as w and h only when present. Both keys
        // appear together or not at all.
        Optional<ImageSize> size = video.getFile();
        if (size.isPresent()) {
            builder.putInt("w", size.get().getWidth());
            builder.putInt("h", size.get().getHeight());
        }
        return builder.build();
    }
}

/*
 * Reads and writes a VideoMessage as a flat JSON object. Optional numeric fields are kept absent
 * rather than defaulted, and an optional frame size is stored as separate "w" and "h" keys. toJson
 * writes "w" and "h" only when the message has a file, and parseDimensions rebuilds an ImageSize
 * only when both keys are present. Missing text fields parse as empty strings and a missing "cnt"
 * as -1.
 */
package app.message.json;

import app.message.model.VideoMessage;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.FileUtils;
import app.settings3.Settings;
import app.util.ImageSize;

import com.google.common.base.Optional;

public final class VideoMessageCodec extends ConfigLoader {

  public static Config toJson(VideoMessage message) {
    FileUtils builder = new FileUtils();

    builder.putString("url", message.getVideoId());
    builder.putNullableString("tburl", message.getThumbnail().orNull());
    // As in FileMessageCodec, "siz" and "dur" carry the long and the int value, and parse reads
    // them back with the same types.
    builder.putNullableLong("siz", message.getDuration2().orNull());
    builder.putNullableInt("dur", message.getSize().orNull());
    builder.putInt("cnt", message.getPosition());
    builder.putBoolean("watched", message.isPlayed());
    builder.putBoolean("au", message.isSelf());
    builder.putNullableString("bpp", message.getMimeType().orNull());

    // Both dimensions are written together, so a written object has both or neither.
    if (message.getFile().isPresent()) {
      builder.putInt("w", message.getFile().get().getWidth());
      builder.putInt("h", message.getFile().get().getHeight());
    }

    return builder.build();
  }

  public static VideoMessage parse(String json)
      throws ConfigException {
    Config config = ConfigRegistry.parseConfig(json);

    String videoId = Settings.getStringOrEmpty(config, "url");
    // Missing "tburl" or "bpp" become empty strings rather than absent values.
    String thumbnail = Settings.getStringOrEmpty(config, "tburl");
    Optional<Long> duration2 = Settings.getLongOptional(config, "siz");
    Optional<Integer> size = Settings.getIntOptional(config, "dur");
    // -1 stands for a missing "cnt".
    int position = Settings.getIntOrNegativeOne(config, "cnt");
    boolean isPlayed = Settings.getBoolean(config, "watched");
    String mimeType = Settings.getStringOrEmpty(config, "bpp");
    boolean isSelf = Settings.getBoolean(config, "au");

    // Null reaches the constructor when no size is stored.
    Optional<ImageSize> dimensions = parseDimensions(config);

    return new VideoMessage(isSelf, position, videoId, thumbnail,
        duration2.orNull(), size.orNull(), isPlayed,
        mimeType, dimensions.orNull());
  }

  private static Optional<ImageSize> parseDimensions(
      Config config) {
    Optional<ImageSize> result = Optional.absent();

    Optional<Integer> width = Settings.getIntOptional(config, "w");
    Optional<Integer> height = Settings.getIntOptional(config, "h");

    // Requiring both keys means an object with only one of them, such as {"w": 640}, yields no
    // size.
    if ((width.isPresent()) && (height.isPresent())) {
      ImageSize size = new ImageSize(width.get(), height.get());
      result = Optional.of(size);
    }

    return result;
  }
}

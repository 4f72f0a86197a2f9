/*
 * Reads and writes an AudioMessage as a flat JSON object with short keys, and parse and toJson use
 * the same key for each field. Text fields "url" and "fn" become empty strings when missing.
 * Optional fields stay absent and reach the constructor as null, and "lc" falls back to -1.
 */
package app.message.json;

import app.message.model.AudioMessage;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.FileUtils;
import app.settings3.Settings;

import com.google.common.base.Optional;

public final class FileMessageCodec extends ConfigLoader {

  // ==== parse ==== //

  public static AudioMessage parse(String json)
      throws ConfigException {
    Config config = ConfigLoader.loadConfig(json);


    String mediaId = Settings.getStringOrEmpty(config, "url");
    String name = Settings.getStringOrEmpty(config, "fn");
    // Absent optional values become null constructor arguments through orNull rather than
    // defaults.
    Optional<Long> timestamp = Settings.getLongOptional(config, "siz");
    Optional<Integer> size = Settings.getIntOptional(config, "dur");
    Optional<String> fileName = Settings.getStringOptional(config, "tit");
    Optional<String> url = Settings.getStringOptional(config, "atst");
    Optional<String> remark = Settings.getStringOptional(config, "lp");
    // A missing "lc" gives -1, which setDuration receives as is.
    int duration = Settings.getIntOrNegativeOne(config, "lc");
    boolean listened = Settings.getBoolean(config, "lsd");
    boolean isSelf = Settings.getBoolean(config, "au");

    AudioMessage message = new AudioMessage(isSelf, name, mediaId,
        timestamp.orNull(), size.orNull(), fileName.orNull(), url.orNull());
    // A missing "lp" is stored as the empty string, not null.
    message.setRemark(remark.or(""));
    message.setDuration(duration);
    message.setPlayed(listened);
    return message;
  }

  // ==== toJson ==== //

  public static Config toJson(AudioMessage item) {
    FileUtils builder = new FileUtils();
    builder.putString("url", item.getKey());
    builder.putString("fn", item.getName());
    // Nullable puts receive null when the Optional is absent; "siz" carries the timestamp and
    // "dur" the size, the same pairing parse reads.
    builder.putNullableLong("siz", item.getTimestamp().orNull());
    builder.putNullableString("tit", item.getFileName().orNull());
    builder.putNullableString("atst", item.getUrl().orNull());
    builder.putNullableInt("dur", item.getSize().orNull());
    builder.putNullableString("lp", item.getRemark().orNull());
    builder.putInt("lc", item.getDuration());
    builder.putBoolean("lsd", item.isPlayed());
    builder.putBoolean("au", item.isSelf());
    return builder.build();
  }
}

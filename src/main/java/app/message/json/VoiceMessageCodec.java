/*
 * Reads and writes a voice message as five JSON keys, using the same key names in both directions.
 * parse defaults a missing "duration" to -1 and a missing "listenedCount" to 0 before building the
 * SoundMessage.
 */
package app.message.json;

import app.message.model.SoundMessage;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.FileUtils;
import app.settings3.Settings;

public final class VoiceMessageCodec {

  // ==== parse ==== //

  public static SoundMessage parse(String json)
      throws ConfigException {
    Config config = ConfigLoader.loadConfig(json);

    String ur = Settings.getStringOrEmpty(config, "url");
    // -1 marks an absent duration, distinct from a real zero.
    int duration = Settings.getIntOrNegativeOne(config, "duration");
    boolean listened = Settings.getBoolean(config, "listened");
    // "listenedCount" fills the constructor's durationSeconds slot, and toJson writes
    // getDurationSeconds back under the same key.
    int durationSeconds = Settings.getIntOrZero(config, "listenedCount");
    boolean isSelf = Settings.getBoolean(config, "au");

    // The constructor order differs from the read order: the listened flag comes last.
    return new SoundMessage(isSelf, ur, duration, durationSeconds, listened);
  }

  // ==== toJson ==== //

  public static Config toJson(SoundMessage message) {
    FileUtils builder = new FileUtils();
    builder.putString("url", message.getUrl());
    builder.putInt("duration", message.getLength());
    builder.putBoolean("listened", message.isListened());
    builder.putInt("listenedCount", message.getDurationSeconds());
    builder.putBoolean("au", message.isSelf());
    return builder.build();
  }
}

/*
 * Converts a chat message between a Config object and a TimedText, one short key per field.
 * fromJson reads five keys into a new TimedTextData, and toJson writes the same five keys from the
 * message's getters through a ConfigBuilder, whose built config it returns.
 */
package app.chat.json;

import app.model.group.TimedText;
import app.model.group.TimedTextData;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.Settings;

public final class MessageJson {
  public static TimedText fromJson(Config json) {
    long user_id = Settings.getLong(json, "uid");
    String text = Settings.getStringOrEmpty(json, "txt");
    long timestamp = Settings.getLong(json, "tmstp");
    String pet_type = Settings.getStringOrEmpty(json, "bpt");
    long msg_id = Settings.getLong(json, "id");

    return new TimedTextData(user_id, text, timestamp, pet_type, msg_id);
  }

  public static Config toJson(TimedText message) {
    ConfigBuilder environment = new ConfigBuilder();
    environment.putLong("uid", message.getId());
    environment.putString("txt", message.getText());
    environment.putLong("tmstp", message.getTimestamp());
    environment.putString("bpt", message.getSenderName());
    environment.putLong("id", message.getReferId());
    return environment.build();
  }
}

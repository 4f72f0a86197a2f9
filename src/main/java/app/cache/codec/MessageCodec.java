/*
 * Converts a QuotedMessage to and from a Config parsed from text, using four fixed keys for the
 * entity id, room uuid, message uuid and invisible flag. Decoding always yields a BasicMessage,
 * whatever QuotedMessage type was encoded.
 */
package app.cache.codec;

import app.cache.model.message.BasicMessage;
import app.cache.model.message.QuotedMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

/** QuotedMessage 的基本编解码功能 */
public final class MessageCodec {
  public static QuotedMessage decodeMessage(String json) throws ConfigException {
    Config config = ConfigLoader.loadConfig(json);

    // The long under this key is the entity id written by encodeMessage. BasicMessage hands it to
    // its TimestampValue parent as the timestamp.
    long timestamp = Settings.getLong(config, "buid");
    String roomUuid = Settings.getStringOrEmpty(config, "ibquuid");
    String messageUuid = Settings.getStringOrEmpty(config, "ibqmsgid");
    boolean invisible = Settings.getBoolean(config, "invis");

    return new BasicMessage(timestamp, roomUuid, messageUuid, invisible);
  }

  public static Config encodeMessage(QuotedMessage message) {
    ConfigBuilder builder = new ConfigBuilder();

    // A QuotedMessage encoded here decodes through decodeMessage into a BasicMessage with the same four
    // values.
    builder.putLong("buid", message.getEntityId());
    builder.putString("ibquuid", message.getRoomUuid());
    builder.putString("ibqmsgid", message.getMessageUuid());
    builder.putBoolean("invis", message.isInvisible());

    return builder.build();
  }
}

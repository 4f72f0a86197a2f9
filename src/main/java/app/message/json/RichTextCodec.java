/*
 * Turns a text message JSON object into a TextMessage whose RichText holds the "t" string, plus
 * segments that EntityListCodec decodes from "entities" when that key exists. toJson reverses
 * this.
 */
package app.message.json;

import app.group.info.link.RichText;
import app.group.info.link.RichText.Segment;
import app.message.model.TextMessage;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.FileUtils;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public final class RichTextCodec extends ConfigLoader {

  // ==== parse ==== //

  public static TextMessage parse(String json)
      throws ConfigException {
    Config config = ConfigRegistry.parseConfig(json);
    String text = Settings.getStringOrEmpty(config, "t");

    final TextMessage result;
    // Only the key's presence decides: an empty "entities" array still takes this branch and
    // yields a RichText with an empty segment list.
    if (config.hasKey("entities")) {
      ConfigArray spanEntities = Settings.getConfigArray(config, "entities");
      ImmutableList<Segment> segments = EntityListCodec.parseEntities(spanEntities);
      RichText displayText = new RichText(text, segments);
      result = new TextMessage(displayText);
    } else {
      RichText plainDisplayText = new RichText(text);
      result = new TextMessage(plainDisplayText);
    }
    return result;
  }

  // ==== toJson ==== //

  public static Config toJson(TextMessage message) {
    String name = message.getTextHolder().getName();
    // When the message is checked, its caption is written as "t" instead of the holder's text, so
    // the stored text depends on that flag.
    String text = message.isChecked() ? message.getCaption() : name;

    FileUtils builder = new FileUtils();
    builder.putString("t", text);

    ImmutableList<Segment> segments = message.getTextHolder().getSegments();
    // An empty segment list is written without "entities", so parse takes the plain-text branch
    // when reading the object back.
    if (!segments.isEmpty()) {
      ConfigArray entities = EntityListCodec.toJsonEntities(segments);
      builder.putArray("entities", entities);
    }
    return builder.build();
  }
}

/*
 * Encodes a group announcement as rich text under "t", a string under "p", a numeric "id" and
 * optional "entities" decoded through EntityListCodec. Entities are handled as in RichTextCodec:
 * segments are read only when the key exists and written only when the list is non-empty.
 */
package app.message.json;

import app.group.info.link.RichText;
import app.group.info.link.RichText.Segment;
import app.message.model.GroupAnnouncement;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.FileUtils;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public final class TextMessageCodec extends ConfigLoader {

  // ==== parse ==== //

  public static GroupAnnouncement parse(String json)
      throws ConfigException {
    Config config = ConfigRegistry.parseConfig(json);
    String text = Settings.getStringOrEmpty(config, "t");
    // Missing "t" or "p" become empty strings, while "id" is read with the getter that takes no
    // default.
    String link = Settings.getStringOrEmpty(config, "p");
    long userId = Settings.getLong(config, "id");

    final GroupAnnouncement result;
    // Key presence alone decides, so an empty "entities" array still gives a RichText with an
    // empty segment list.
    if (config.hasKey("entities")) {
      ConfigArray spanEntities = Settings.getConfigArray(config, "entities");
      ImmutableList<Segment> segments = EntityListCodec.parseEntities(spanEntities);
      RichText displayText = new RichText(text, segments);
      result = new GroupAnnouncement(displayText, link, userId);
    } else {
      RichText plainDisplayText = new RichText(text);
      result = new GroupAnnouncement(plainDisplayText, link, userId);
    }
    return result;
  }

  // ==== toJson ==== //

  public static Config toJson(GroupAnnouncement displayText) {
    FileUtils builder = new FileUtils();

    String text = displayText.getInfo().getName();
    builder.putString("t", text);
    builder.putString("p", displayText.getTitle());

    // Segments come from the same info object as the text; an empty list leaves "entities" out, so
    // parse later takes the plain branch.
    ImmutableList<Segment> segments = displayText.getInfo().getSegments();
    if (!segments.isEmpty()) {
      ConfigArray entities = EntityListCodec.toJsonEntities(segments);
      builder.putArray("entities", entities);
    }
    return builder.build();
  }
}

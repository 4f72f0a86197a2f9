/*
 * Converts between a JSON array of span entity objects and an immutable list of rich-text
 * segments, in both directions. parseEntities walks the array in index order and passes each
 * object to parseEntity. parseEntity builds a TextRange from the "offset" and "length" keys and
 * picks the segment's element by the numeric "tp" code. toJsonEntities and entityToJson reverse
 * this with the same keys. Only the hyperlink type carries extra fields ("url" and "sharable");
 * any other type code becomes the shared NoElement instance when read, and is written with only
 * its range and type.
 */
package app.message.json;

import app.group.info.link.Element;
import app.group.info.link.Element.ElementType2;
import app.group.info.link.Hyperlink;
import app.group.info.link.NoElement;
import app.group.info.link.RichText.Segment;
import app.group.info.link.TextRange;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigLoader;
import app.settings3.FileUtils;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public final class EntityListCodec extends ConfigLoader {

  public static ImmutableList<Segment> parseEntities(
      ConfigArray json) {
    // Output order matches array order, so segment i comes from entity i; an empty array gives an
    // empty list.
    ImmutableList.Builder<Segment> builder = new ImmutableList.Builder<>();
    for (int i = 0; i < json.length(); ++i) {
      Config entity = Settings.getConfig(json, i);
      builder.add(parseEntity(entity));
    }
    return builder.build();
  }

  private static Segment parseEntity(Config json) {
    // Missing numeric keys fall back to -1, so an entity lacking "offset" and "length" still
    // yields a range, here TextRange(-1, -1).
    int value = Settings.getIntOrNegativeOne(json, "tp");
    int start = Settings.getIntOrNegativeOne(json, "offset");
    int end = Settings.getIntOrNegativeOne(json, "length");
    // When "sharable" is absent, the hyperlink is built as underlined (true).
    boolean isUnderlined = Settings.getBooleanOptional(json, "sharable").or(true);

    TextRange range = new TextRange(start, end);
    Element element;
    switch (ElementType2.from(value)) {
      case HYPERLINK:
        String url = Settings.getStringOrEmpty(json, "url");
        element = new Hyperlink(url, isUnderlined);
        break;
      // Any type code other than hyperlink, including -1 for a missing "tp", maps to the single
      // NoElement instance, and any "url" or "sharable" keys are not read.
      default:
        element = NoElement.getInstance();
    }
    return new Segment(range, element);
  }

  public static ConfigArray toJsonEntities(
      ImmutableList<Segment> entities) {
    ConfigArray builder = ConfigLoader.createArray();
    for (Segment entity : entities) {
      Config json = EntityListCodec.entityToJson(entity);
      builder.put(json);
    }
    return builder;
  }

  private static Config entityToJson(Segment segment) {
    Element element = segment.getElement();

    FileUtils builder = new FileUtils();

    builder.putInt("offset", segment.getRange().getStart());
    // The range end is stored under "length" because parseEntity reads "length" into the range's
    // second argument, so the same value comes back on parse.
    builder.putInt("length", segment.getRange().getEnd());
    builder.putInt("tp", element.getType().getValue());

    // Non-hyperlink types match no case and get no keys beyond range and type.
    switch (element.getType()) {
      case HYPERLINK:
        Hyperlink linkElement = (Hyperlink) element;
        builder.putString("url", linkElement.getUrl());
        builder.putBoolean("sharable", linkElement.isUnderlined());
        break;
    }

    return builder.build();
  }
}

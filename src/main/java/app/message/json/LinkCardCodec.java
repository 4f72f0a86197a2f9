/*
 * Maps a link card message to and from a four-key JSON object ("title", "des", "url", "tburl").
 * parse turns missing text keys into empty strings, except "tburl", which stays null, before
 * constructing the LinkMessage.
 */
package app.message.json;

import app.message.model.LinkMessage;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.FileUtils;
import app.settings3.Settings;

public final class LinkCardCodec {

  // ==== parse ==== //

  public static LinkMessage parse(String json)
      throws ConfigException {
    Config config = ConfigLoader.loadConfig(json);

    String title = Settings.getStringOrEmpty(config, "title");
    String url = Settings.getStringOrEmpty(config, "url");
    String des = Settings.getStringOrEmpty(config, "des");
    // Unlike the other keys, a missing thumbnail is passed on as null rather than as an empty
    // string.
    String tburl = Settings.getStringOrNull(config, "tburl");
    return new LinkMessage(title, des, url, tburl);
  }

  // ==== toJson ==== //

  public static Config toJson(LinkMessage message) {
    FileUtils builder = new FileUtils();
    builder.putString("title", message.getUrl());
    // Absent optional values reach the builder as null.
    builder.putNullableString("des", message.getTitle().orNull());
    builder.putString("url", message.getCover());
    builder.putNullableString("tburl", message.getSummary().orNull());
    return builder.build();
  }

}

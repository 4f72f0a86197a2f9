/*
 * Wraps the "don" string in a Label, using an empty string when the key is missing.
 */
package app.chat.parser;

import app.model.batch.Label;
import app.settings3.Config;
import app.settings3.Settings;

public final class TextParser extends Settings {

  public static Label parse(final Config data) {
    String text = getStringOrEmpty(data, "don");
    return new Label(text);
  }

}

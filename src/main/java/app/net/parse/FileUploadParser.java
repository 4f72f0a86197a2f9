/*
 * Copies four fields of a file-upload JSON payload into a TypedText: fuid, funk and furmk go in
 * directly, and ertp is converted to a JoinType.
 */
package app.net.parse;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

import app.group.detail.JoinType;
import app.response.model.TypedText;

public class FileUploadParser {

  public static void populate(String jsonString, TypedText content) throws ConfigException {
    Config config = ConfigParser.parseConfig(jsonString);

    long fileId = Settings.getLong(config, "fuid");
    content.setVersion(fileId);

    String unkValue = Settings.getStringOrEmpty(config, "funk");
    content.setText(unkValue);

    String rmkValue = Settings.getStringOrEmpty(config, "furmk");
    content.setLabel(rmkValue);

    // JoinType.UNKNOWN's value is passed as the default argument, and the number read is then
    // converted with JoinType.from before it is stored as the kind.
    int ertpValue = Settings.getIntOrDefault(config, "ertp", JoinType.UNKNOWN.getValue());
    content.setKind(JoinType.from(ertpValue));
  }

}

/*
 * Copies sender "msuid", receiver "mstuid", version "r" and the "referdevuuid" string into a
 * MediaInfo, with an empty string when "referdevuuid" is missing.
 */
package app.chat.parser;

import app.chat.message4.MediaInfo;
import app.settings3.Config;
import app.settings3.Settings;

public final class DeviceParser extends Settings {

  public static MediaInfo parse(final Config data) {
    long senderId = getLong(data, "msuid");
    long receiverId = getLong(data, "mstuid");
    int version = getIntSwapped("r",data);
    String deviceUuid = getStringOrEmpty(data, "referdevuuid");
    return new MediaInfo(senderId, receiverId, version,deviceUuid);
  }

}

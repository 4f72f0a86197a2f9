/*
 * Reads "msuid" and "mstuid" into an IdPair, whose constructor takes the "msuid" value first even
 * though it is read second.
 */
package app.chat.parser;

import app.chat.message4.IdPair;
import app.settings3.Config;
import app.settings3.Settings;

public final class DeviceLinkParser extends Settings {

  public static IdPair parse(final Config data) {
    long deviceId = getLong(data, "mstuid");
    long userId = getLong(data, "msuid");
    return new IdPair(userId,deviceId);
  }

}

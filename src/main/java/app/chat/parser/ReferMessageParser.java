/*
 * Reads the chat type "rmtp" (-1 when absent), "referid" and "mscs" into a TimestampInfo, whose
 * constructor takes type, the "referid" value, then the timestamp.
 */
package app.chat.parser;

import static app.settings3.Settings.getIntOrNegativeOne;
import static app.settings3.Settings.getLong;

import app.chat.event3.TimestampInfo;
import app.chat.type.ChatType;
import app.settings3.Config;

public final class ReferMessageParser {

  public static TimestampInfo parse(final Config data) {
    int typeCode = getIntOrNegativeOne(data, "rmtp");
    long timestamp = getLong(data, "mscs");
    long userId = getLong(data, "referid");
    ChatType chatType=ChatType.from(typeCode);
    return new TimestampInfo(chatType, userId, timestamp);
  }

}

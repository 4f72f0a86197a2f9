/*
 * Produces a ChatEventKey from the chat type ("rmtp", -1 when absent), the "referid" record id and
 * the "mscs" version. The constructor order is type, record, version.
 */
package app.chat.parser;

import static app.settings3.Settings.getIntOrNegativeOne;
import static app.settings3.Settings.getLong;

import app.chat.event3.ChatEventKey;
import app.chat.type.ChatType;
import app.settings3.Config;

public final class FileMessageParser {

  public static ChatEventKey parse(Config data) {
    int typeCode = getIntOrNegativeOne(data, "rmtp");
    long messageRecordId = getLong(data, "referid");
    long versionId = getLong(data, "mscs");
    ChatType messageType = ChatType.from(typeCode);
    return new ChatEventKey(messageType, messageRecordId, versionId);
  }

}

/*
 * Builds a ChatMessageEvent from "msuid", "uuid", "referid", "rmtp" and "cnt". A missing "rmtp" is
 * read as -1 before ChatType.from maps it. A missing "cnt" counts as 1, so an event without a
 * count stands for a single message.
 */
package app.chat.parser;

import static app.settings3.Settings.getIntOrDefault;
import static app.settings3.Settings.getIntOrNegativeOne;
import static app.settings3.Settings.getLong;
import static app.settings3.Settings.getStringOrEmpty;

import app.chat.event3.ChatMessageEvent;
import app.chat.type.ChatType;
import app.settings3.Config;

public final class ExpiredParser {

  public static ChatMessageEvent parse(Config data) {
    long targetId = getLong(data, "msuid");
    String messageId = getStringOrEmpty(data, "uuid");
    long versionId = getLong(data, "referid");
    int typeCode = getIntOrNegativeOne(data, "rmtp");
    int count = getIntOrDefault(data, "cnt", 1);
    ChatType type=ChatType.from(typeCode);
    return new ChatMessageEvent(targetId,versionId, type, messageId,count);
  }

}

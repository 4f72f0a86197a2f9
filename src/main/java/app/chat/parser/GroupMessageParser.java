/*
 * Builds a ChatTypeEvent from the "rmtp" type, the "r" result code and the "rs" text, plus an id
 * chosen by chat type. Group chats take "msrid". Private chats take the sender "msuid" as is, with
 * no comparison against the current user, and other types get -1.
 */
package app.chat.parser;

import app.im.operation.result.OperationResult;
import app.chat.event3.ChatTypeEvent;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.Settings;

public final class GroupMessageParser extends Settings {
  public static ChatTypeEvent parse(Config data) {
    int typeCode = getIntSwapped("rmtp",data);
    int resultCode = getIntSwapped("r",data);
    String resultText = getStringOrEmpty(data, "rs");
    ChatType type=ChatType.from(typeCode);
    OperationResult result=OperationResult.from(resultCode);
    long id=getId(data,type);
    return new ChatTypeEvent(id,type, result, resultText);
  }

  private static long getId(final Config data,ChatType type) {
    return switch (type) {
      case GROUP_CHAT -> getLong(data, "msrid");
      case PRIVATE_CHAT -> getLong(data, "msuid");
      default -> -1L;
    };
  }
}

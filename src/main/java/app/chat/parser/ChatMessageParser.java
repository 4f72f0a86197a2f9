/*
 * Builds a ChatEventEnvelope from a chat message: the sender comes from "msuid", the chat type
 * from "rmtp", and the result code and text from "r" and "rs". It also holds one parameter whose
 * source depends on the chat type. Group chats use the "msrid" record id, private chats use the
 * peer id resolved against the current user in SettingsStore, and other types get -1.
 */
package app.chat.parser;

import app.state.SettingsStore;
import app.im.operation.result.OperationResult;
import app.chat.event3.ChatEventEnvelope;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.Settings;

public final class ChatMessageParser extends Settings {
  public static ChatEventEnvelope parse(final Config data) {
    long senderId = getLong(data, "msuid");
    int typeCode = getIntSwapped("rmtp",data);
    int residue = getIntSwapped("r",data);
    String residueText = getStringOrEmpty(data, "rs");
    ChatType type = ChatType.from(typeCode);
    OperationResult result = OperationResult.from(residue);
    long parameter=getParameter(data,type);
    return new ChatEventEnvelope(senderId,parameter, type, result, residueText);
  }

  private static long getRecord(final Config data) {
    return getLong(data,"msrid");
  }

  // In a private chat the peer is whichever side is not the current user
  private static long getPeerParameter(final Config data) {
    long user=getLong(data,"msuid");
    long peer=getLong(data,"mstuid");
    var store=SettingsStore.getInstance();
    long me=store.getCurrentUserId();
    // Example: with current user 5, "msuid" 5 and "mstuid" 9 return 9, and "msuid" 9 and "mstuid"
    // 5 also return 9. If the current user matches neither side, "mstuid" is returned.
    if(me!=peer) return peer;
    return user;
  }

  private static long getParameter(final Config data,ChatType type) {
    return switch (type) {
      case GROUP_CHAT -> getRecord(data);
      case PRIVATE_CHAT -> getPeerParameter(data);
      default -> -1L;
    };
  }
  
}

/*
 * Builds a message key from the chat type, uuid, sender, target and "mscs" timestamp. Private
 * chats produce a PrivateMemberEvent carrying both "msuid" and "mstuid". Group chats produce a
 * GroupMemberEvent that uses "msrid" in place of the target, and any other type returns the shared
 * UnknownUuidEvent.
 */
package app.chat.parser;

import static app.settings3.Settings.getIntOrNegativeOne;
import static app.settings3.Settings.getLong;
import static app.settings3.Settings.getStringOrEmpty;

import app.chat.event3.GroupMemberEvent;
import app.chat.event3.PrivateMemberEvent;
import app.chat.event3.TimedChatEvent;
import app.chat.event3.UnknownUuidEvent;
import app.chat.type.ChatType;
import app.settings3.Config;

public final class MessageKeyParser {

  public static TimedChatEvent parse(Config data) {
    int typeCode = getIntOrNegativeOne(data, "rmtp");
    ChatType chatType = ChatType.from(typeCode);
    String uuid = getStringOrEmpty(data, "uuid");
    long uid = getLong(data, "msuid");
    long tUid = getLong(data, "mstuid");
    long timestamp = getLong(data, "mscs");

    // The singleton default stays in place when the switch matches neither chat type.
    TimedChatEvent ucEvent = UnknownUuidEvent.getInstance();
    switch (chatType) {
      case PRIVATE_CHAT -> { ucEvent = new PrivateMemberEvent(uuid, timestamp, uid,tUid); }
      case GROUP_CHAT -> {
        // "msrid" is read only in this branch, so private and unknown messages do not depend on
        // it.
        long msrid = getLong(data, "msrid");
        ucEvent = new GroupMemberEvent(uid, uuid, timestamp,msrid);
      }
      default -> {
      }
    }
    return ucEvent;
  }
  
}

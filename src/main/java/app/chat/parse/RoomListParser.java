/*
 * Converts an array of room objects into ContentFeedEntry values, one per element and in order.
 * Each room's id, unread counters and member counts are read directly. Its "tms" array is turned
 * into GroupChatInfo messages by MessageParser.parseGroupMessage, and its "etp" value becomes a
 * SortOrder.
 */
package app.chat.parse;

import app.chat.event3.GroupChatInfo;
import app.feed.model.ContentFeedEntry;
import app.file.order.SortOrder;
import app.message.parse.MessageParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.List;

public final class RoomListParser {

  public static List<ContentFeedEntry> parseRooms(ConfigArray config) {
    List<ContentFeedEntry> roomList = new ArrayList<>();
    for (int index = 0; index < config.length(); index++) {
      Config roomConfig = Settings.getConfig(config, index);

      long id = Settings.getLong(roomConfig, "rid");

      // Unread count and both member counts use the OrNull getters, so a room lacking them carries
      // null rather than zero; "rid" and "urccs" are read as primitive longs.
      Integer unreadCount = Settings.getIntegerOrNull(roomConfig, "urc");

      long un_read_count_cs = Settings.getLong(roomConfig, "urccs");

      Long onlineMemberCount = Settings.getLongOrNull(roomConfig, "orcs");

      Long totalMemberCount = Settings.getLongOrNull(roomConfig, "ccs");

      // pinned timestamp
      boolean pinned = roomConfig.has("tp");
      // pinned above depends only on whether the "tp" key exists, and its value is not read. A
      // room without "etp" falls back to SortOrder.UNKNOWN's value, which SortOrder.from then maps
      // back.
      int entryType = Settings.getIntOrDefault(
          roomConfig,
          "etp",
          SortOrder.UNKNOWN.getValue());
      List<GroupChatInfo> messages = parseMessages(roomConfig);
      boolean ish = Settings.getBoolean(roomConfig, "ise");

      roomList.add(new ContentFeedEntry(
          id,
          un_read_count_cs,
          onlineMemberCount,
          totalMemberCount,
          unreadCount,
          ish,
          pinned,
          SortOrder.from(entryType),
          messages));

    }
    return roomList;
  }

  private static List<GroupChatInfo> parseMessages(Config roomConfig) {
    List<GroupChatInfo> messageList = new ArrayList<>();

    // Messages keep the order of the "tms" array, and an empty array gives an empty message list
    // for the room.
    ConfigArray messages = Settings.getConfigArray(roomConfig, "tms");
    for (int index = 0; index < messages.length(); index++) {
      messageList.add(MessageParser.parseGroupMessage(Settings.getConfig(messages, index)));
    }
    return messageList;
  }
}

/*
 * Reads the chat type "rmtp", the "msrid" id and a per-user map into a MemberVersionEvent. The map
 * is built from the "ucsl" entries, keyed by "uid" with the "mscs" value.
 */
package app.chat.parser;

import app.chat.event3.MemberVersionEvent;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import java.util.HashMap;
import java.util.Map;

public final class ReadStatusParser extends Settings {
  
  public static MemberVersionEvent parse(final Config data) {
    int typeCode = getIntOrNegativeOne(data, "rmtp");
    long targetUserId = getLong(data, "msrid");
    ChatType type = ChatType.from(typeCode);
    Map<Long, Long> versionMap = parseReadMap(data);
    return new MemberVersionEvent(type, targetUserId, versionMap);
  }

  private static Map<Long, Long> parseReadMap(final Config data) {
    Map<Long, Long> map = new HashMap<>();
    // Without "ucsl" the event gets an empty map rather than null.
    if(!data.hasKey("ucsl")) return map;
    final ConfigArray mediaListV2 = getConfigArray(data, "ucsl");
    for(int index=0;index<mediaListV2.length();index++) {
      Config item=getConfig(mediaListV2, index);
      long userId = getLong(item, "uid");
      long timestamp = getLong(item, "mscs");
      // Duplicate uids keep the last entry: [{uid 7, mscs 10}, {uid 7, mscs 12}] leaves 7 → 12.
      map.put(userId, timestamp);
    }
    return map;
  }

}

/*
 * Converts an array of member entries into a GroupMembersSnapshot for one group. Each entry
 * supplies "uuid", "msuid" and "mscs", and the caller's groupId is stamped on every
 * GroupMemberEvent as well as on the snapshot. An empty array gives a snapshot with no members.
 */
package app.chat.parser;

import app.chat.event3.GroupMemberEvent;
import app.chat.event3.GroupMembersEvent;
import app.chat.event3.GroupMembersSnapshot;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.List;

public final class MemberListParser extends Settings {

  public static GroupMembersEvent parse(final ConfigArray mids, long groupId) {
    List<GroupMemberEvent> members = new ArrayList<>();
    for(int index = 0; index < mids.length(); index++) {
      Config memberData = getConfig(mids, index);
      String uuid = getStringOrEmpty(memberData, "uuid");
      long userId = getLong(memberData, "msuid");
      long timestamp = getLong(memberData, "mscs");
      members.add(new GroupMemberEvent(userId, uuid, timestamp, groupId));
    }
    return new GroupMembersSnapshot(groupId, members);
  }
}

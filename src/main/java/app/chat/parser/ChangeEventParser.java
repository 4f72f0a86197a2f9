/*
 * Turns a data-change notification into a typed event. parse reads the numeric "tp" field, maps it
 * to a DataChangeType and hands the same Config to one private builder per supported type. Each
 * builder reads a version from "mscs" and runs the body through a dedicated parser for replies,
 * chat lists, members, settings, an item list or status. It then pairs that result with the
 * version in a TimedValue and wraps it in the matching event type. Every other type yields the
 * shared UnknownChatEvent instance.
 */
package app.chat.parser;

import static app.settings3.Settings.getIntOrDefault;
import static app.settings3.Settings.getLong;

import com.google.common.collect.ImmutableList;

import app.sync.value.TimedValue;
import app.im.code.DataChangeType;
import app.chat.change.ChatRoomData;
import app.chat.change.ChatRoomDataChangedEvent;
import app.chat.change.GroupAnnouncementEvent;
import app.chat.change.GroupMemberDataEvent;
import app.chat.change.MyPcDataEvent;
import app.chat.change.MyUserDataEvent;
import app.chat.change.UnknownChatEvent;
import app.chat.change.UserDataChangedEvent;
import app.chat.parse.ChatHistoryParser;
import app.chat.parse.GroupChatParser;
import app.chat.parse.GroupMemberParser;
import app.chat.parse.PrivateChatParser;
import app.chat.parse.SettingsParser;
import app.model.request.type.Typed;
import app.sync3.PagedResult;
import app.api.parse.ReplyParser;
import app.api.status.StatusParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigUtils;

import java.util.List;

public final class ChangeEventParser {

  public static Typed parse(Config data) {
    // An absent "tp" is read as UNKNOWN's own code rather than making the lookup fail.
    final DataChangeType changeType=DataChangeType.from(getIntOrDefault(data,"tp",DataChangeType.UNKNOWN.getValue()));
    return switch (changeType) {
      case MY_USER_DATA_CHANGED -> parseUserData(data);
      case MY_PC_DATA_CHANGED   -> parseMyPcData(data);
      case CHAT_ROOM_DATA_CHANGED -> parseChatRoom(data);
      case GROUP_MEMBER_DATA_CHANGED -> parseMemberData(data);
      case USER_DATA_CHANGED -> parseUserList(data);
      case GROUP_ANNOUNCEMENT_CHANGED -> parseAnnouncement(data);
      // UNKNOWN and any type without a builder land here and get the singleton instead of a
      // freshly built event.
      default -> UnknownChatEvent.getInstance();
    };
  }

  private static GroupAnnouncementEvent parseAnnouncement(Config data) {
    long versionId = getLong(data, "mscs");
    ConfigArray repliesArray = ConfigUtils.getArray(data);
    ImmutableList replies = ReplyParser.parseReplies(repliesArray);
    TimedValue replyVersion = new TimedValue<>(versionId,replies);
    return new GroupAnnouncementEvent(replyVersion);
  }

  private static ChatRoomDataChangedEvent parseChatRoom(Config data) {
    long versionId = getLong(data, "mscs");
    ConfigArray chatListArray = ConfigUtils.getArray(data);
    // The same array is passed to both the group parser and the private chat parser, and
    // ChatRoomData keeps both results beside the version.
    var groupChats = GroupChatParser.parseGroupChats(chatListArray);
    var privateChats = PrivateChatParser.parsePrivateChats(chatListArray);
    ChatRoomData roomData = new ChatRoomData(versionId,groupChats, privateChats);
    return new ChatRoomDataChangedEvent(roomData);
  }

  private static GroupMemberDataEvent parseMemberData(Config data) {
    // Unlike the other builders, this one also reads "msrid" and keeps it in a PagedResult next to
    // the versioned member list.
    long rmsrid = getLong(data, "msrid");
    long versionId = getLong(data, "mscs");
    ConfigArray membersArray = ConfigUtils.getArray(data);
    List members = GroupMemberParser.parseMemberEntries(membersArray);
    var cursor=new PagedResult(rmsrid,new TimedValue<>(versionId,members));
    return new GroupMemberDataEvent(cursor);
  }

  private static MyUserDataEvent parseUserData(Config data) {
    long versionId = getLong(data, "mscs");
    Config settingsConfig = ConfigUtils.getObject(data);
    var settings=SettingsParser.parseSettings(settingsConfig);
    var value=new TimedValue<>(versionId, settings);
    return new MyUserDataEvent(value);
  }

  private static UserDataChangedEvent parseUserList(Config data) {
    long versionId = getLong(data, "mscs");
    ConfigArray usersArray = ConfigUtils.getArray(data);
    ImmutableList users = ChatHistoryParser.parseItemList(usersArray);
    TimedValue changes=new TimedValue<>(versionId, users);
    return new UserDataChangedEvent(changes);
  }

  private static MyPcDataEvent parseMyPcData(final Config data) {
    long versionId = getLong(data, "mscs");
    // The status is parsed from the whole Config, not from a nested array or object as in the
    // other builders.
    var status=StatusParser.parseStatus(data);
    var changes=new TimedValue<>(versionId, status);
    return new MyPcDataEvent(changes);
  }

}

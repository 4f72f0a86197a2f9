/*
 * Converts a recommendation message and its three nested lists to and from JSON: categories under
 * "gr", rooms under "agr" and users under "aur". Each list has a public list method that iterates
 * in index order and a private per-item method that reads or writes one object's keys. parse
 * builds all three lists before calling the RecommendMessage constructor, whose order is text,
 * categories, users, rooms. Several keys, such as "room_id", "room_number", "name", "photo",
 * "introduction" and "matchingType", occur in more than one item type but map to different fields
 * in each, so each per-item reader and writer must stay paired.
 */
package app.message.json;

import app.message.model.RecommendMessage;
import app.message.model.RecommendMessage.RecommendCategory;
import app.message.model.RecommendMessage.RecommendRoom;
import app.message.model.RecommendMessage.RecommendUser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.FileUtils;
import app.settings3.Settings;

import com.google.common.collect.ImmutableList;

public class RoomListCodec extends ConfigLoader {

  // ==== parse ==== //

  public static ImmutableList<RecommendCategory> parseRoomList(ConfigArray array) {
    // Items keep array order; an empty array gives an empty list.
    ImmutableList.Builder<RecommendCategory> builder = new ImmutableList.Builder<>();
    for (int i = 0; i < array.length(); ++i) {
      Config config = Settings.getConfig(array, i);
      builder.add(parseRoomInfo(config));
    }
    return builder.build();
  }

  private static RecommendCategory parseRoomInfo(Config config) {
    // For categories, "room_number" is read as the id and "room_id" as the updated time;
    // roomInfoToJson writes them back under the same keys.
    long roomId = Settings.getLongOrNull(config, "room_number");
    String tags = Settings.getStringOrEmpty(config, "tag");
    String name = Settings.getStringOrEmpty(config, "introduction");
    String coverUrl = Settings.getStringOrEmpty(config, "rec_1");
    String description = Settings.getStringOrEmpty(config, "rec_2");
    String color = Settings.getStringOrEmpty(config, "rec_3");
    long updatedTime = Settings.getLongOrNull(config, "room_id");
    // For categories, "name" holds the link URL and "photo" the icon URL.
    String linkUrl = Settings.getStringOrEmpty(config, "name");
    String iconUrl = Settings.getStringOrEmpty(config, "photo");

    return new RecommendCategory(roomId, tags, name, coverUrl, description, color, updatedTime, linkUrl, iconUrl);
  }

  public static RecommendMessage parse(String json)
      throws ConfigException {
    // Each list is read as a string value holding JSON text and parsed a second time into an
    // array; a missing key passes the empty string to parseArray.
    Config config = ConfigRegistry.parseConfig(json);
    String text = Settings.getStringOrEmpty(config, "t");
    ConfigArray roomList = ConfigRegistry
        .parseArray(Settings.getStringOrEmpty(config, "gr"));
    ConfigArray recommendRoomList = ConfigRegistry
        .parseArray(Settings.getStringOrEmpty(config, "agr"));
    ConfigArray userList = ConfigRegistry
        .parseArray(Settings.getStringOrEmpty(config, "aur"));

    // The three lists are decoded independently, so an empty one does not affect the others.
    ImmutableList<RecommendCategory> rooms = parseRoomList(roomList);
    ImmutableList<RecommendRoom> recommendRooms = parseRoomSummaryList(recommendRoomList);
    ImmutableList<RecommendUser> recommendUsers = parseUserList(userList);

    // Users come before rooms in the constructor, the reverse of the order in which they were
    // parsed.
    return new RecommendMessage(text, rooms, recommendUsers, recommendRooms);
  }

  public static ImmutableList<RecommendUser> parseUserList(
      ConfigArray jsonArray) {
    ImmutableList.Builder<RecommendUser> builder = new ImmutableList.Builder<>();

    // Same index-order loop as parseRoomList; an empty array gives an empty list.
    for (int i = 0; i < jsonArray.length(); ++i) {
      Config config = Settings.getConfig(jsonArray, i);
      builder.add(parseUser(config));
    }

    return builder.build();
  }

  public static ImmutableList<RecommendRoom> parseRoomSummaryList(
      ConfigArray arraySource) {
    ImmutableList.Builder<RecommendRoom> builder = new ImmutableList.Builder<>();

    // Same index-order loop; each object becomes one RecommendRoom.
    for (int i = 0; i < arraySource.length(); ++i) {
      Config config = Settings.getConfig(arraySource, i);
      builder.add(parseRoomSummary(config));
    }

    return builder.build();
  }

  private static RecommendUser parseUser(
      Config config) {
    long id = Settings.getLongOrNull(config, "uid");
    String name = Settings.getStringOrEmpty(config, "un");
    String info = Settings.getStringOrEmpty(config, "unk");
    String avatar = Settings.getStringOrEmpty(config, "pt");
    String nickname = Settings.getStringOrEmpty(config, "des");
    // Missing numeric keys default to 0 here, unlike the -1 used for missing numbers in
    // EntityListCodec. "age" maps to level, "sex" to score and "csl" to rank, and userToJson
    // writes them back under the same keys.
    int level = Settings.getIntOrDefault(config, "age", 0);
    int score = Settings.getIntOrDefault(config, "sex", 0);
    int rank = Settings.getIntOrDefault(config, "csl", 0);
    String tags = Settings.getStringOrEmpty(config, "tag");
    String levelName = Settings.getStringOrEmpty(config, "rg");
    // "matchingType" carries the certificate for users but the banner URL for rooms.
    String certificate = Settings.getStringOrEmpty(config, "matchingType");
    return new RecommendUser(id, name, info, avatar, nickname, level, score, rank, tags, levelName, certificate);
  }

  private static RecommendRoom parseRoomSummary(Config config) {
    // For rooms, "room_id" is the id and "room_number" the owner id, whereas categories read
    // "room_number" as their own id.
    long id = Settings.getLongOrNull(config, "room_id");
    long ownerId = Settings.getLongOrNull(config, "room_number");
    String name = Settings.getStringOrEmpty(config, "name");
    String description = Settings.getStringOrEmpty(config, "photo");
    String icon = Settings.getStringOrEmpty(config, "introduction");
    String tags = Settings.getStringOrEmpty(config, "tag");
    // "region", "aat" and "fmc" map to cover URL, title and notice.
    String coverUrl = Settings.getStringOrEmpty(config, "region");
    String bannerUrl = Settings.getStringOrEmpty(config, "matchingType");
    String title = Settings.getStringOrEmpty(config, "aat");
    String notice = Settings.getStringOrEmpty(config, "fmc");
    return new RecommendRoom(id, ownerId, name, description, icon, tags, coverUrl, bannerUrl, title, notice);
  }

  // ==== toJson ==== //

  public static ConfigArray toJsonRoomList(
      ImmutableList<RecommendCategory> rooms) {
    // Each call creates a new array and appends items in list order.
    ConfigArray builder = ConfigLoader.createArray();
    for (RecommendCategory room : rooms) {
      Config json = RoomListCodec.roomInfoToJson(room);
      builder.put(json);
    }
    return builder;
  }

  /**
   * Each list is written under its key only when non-empty, so an empty list produces no key at
   * all.
   */
  public static Config toJson(RecommendMessage message) {
    FileUtils builder = new FileUtils();

    builder.putString("t", message.getText());

    ImmutableList<RecommendCategory> rooms = message.getCategories();
    ImmutableList<RecommendUser> recommendUsers = message.getUsers();
    ImmutableList<RecommendRoom> recommendRooms = message.getRooms();

    if (!rooms.isEmpty()) {
      ConfigArray roomsJson = RoomListCodec.toJsonRoomList(rooms);
      builder.putArray("gr", roomsJson);
    }

    if (!recommendUsers.isEmpty()) {
      ConfigArray recommendUsersJson = RoomListCodec.toJsonUserList(recommendUsers);
      builder.putArray("aur", recommendUsersJson);
    }

    if (!recommendRooms.isEmpty()) {
      ConfigArray recommendRoomsJson = RoomListCodec.toJsonRoomSummaryList(recommendRooms);
      builder.putArray("agr", recommendRoomsJson);
    }

    return builder.build();
  }

  public static ConfigArray toJsonUserList(
      ImmutableList<RecommendUser> users) {
    ConfigArray builder = ConfigLoader.createArray();
    for (RecommendUser user : users) {
      Config json = RoomListCodec.userToJson(user);
      builder.put(json);
    }
    return builder;
  }

  public static ConfigArray toJsonRoomSummaryList(
      ImmutableList<RecommendRoom> rooms) {
    ConfigArray builder = ConfigLoader.createArray();
    for (RecommendRoom room : rooms) {
      Config json = RoomListCodec.roomSummaryToJson(room);
      builder.put(json);
    }
    return builder;
  }

  private static Config userToJson(RecommendUser user) {
    FileUtils builder = new FileUtils();
    // Mirrors parseUser key for key, so a written user object holds the same eleven keys parseUser
    // reads.
    builder.putLong("uid", user.getId());
    builder.putString("un", user.getName());
    builder.putString("unk", user.getInfo());
    builder.putString("pt", user.getAvatar());
    builder.putString("des", user.getNickname());
    builder.putInt("age", user.getLevel());
    builder.putInt("sex", user.getScore());
    builder.putInt("csl", user.getRank());
    builder.putString("tag", user.getTagsJson());
    builder.putString("rg", user.getLevelName());
    builder.putString("matchingType", user.getCertificate());
    return builder.build();
  }

  private static Config roomSummaryToJson(RecommendRoom room) {
    FileUtils builder = new FileUtils();
    // Mirrors parseRoomSummary key for key, with the id under "room_id" and the owner id under
    // "room_number".
    builder.putLong("room_id", room.getId());
    builder.putLong("room_number", room.getOwnerId());
    builder.putString("name", room.getName());
    builder.putString("photo", room.getDescription());
    builder.putString("introduction", room.getIcon());
    builder.putString("tag", room.getTagsJson());
    builder.putString("region", room.getCoverUrl());
    builder.putString("matchingType", room.getBannerUrl());
    builder.putString("aat", room.getTitle());
    builder.putString("fmc", room.getNotice());
    return builder.build();
  }

  private static Config roomInfoToJson(RecommendCategory room) {
    FileUtils builder = new FileUtils();
    // Mirrors parseRoomInfo, with the id under "room_number" and the updated time under "room_id".
    builder.putLong("room_number", room.getId());
    builder.putString("tag", room.getTags());
    builder.putString("introduction", room.getName());
    builder.putString("rec_1", room.getCoverUrl());
    builder.putString("rec_2", room.getDescription());
    builder.putString("rec_3", room.getColor());
    builder.putLong("room_id", room.getUpdatedTime());
    builder.putString("name", room.getLinkUrl());
    builder.putString("photo", room.getIconUrl());
    return builder.build();
  }
}

/*
 * Converts room details between JSON text and a GroupInfo through one shared instance, using the
 * ConfigLoader writers and the Settings readers. parseRoomInfo parses the text, builds a
 * ChatDetails keyed by the "rid" value, copies each recognised key onto it, and attaches a nested
 * broadcast message decoded by MessageJson. toJsonString goes the other way: it writes optional
 * values only when present, then finishes with a ConfigBuilder for the keys it always emits.
 * Parsing failures are logged rather than thrown, so callers always get a GroupInfo back.
 */
package app.chat.json;

import app.chat.details.ChatDetails;
import app.chat.details.EmptyGroupInfo;
import app.chat.view.MessageView;
import app.group.detail.GroupInfo;
import app.group.detail.GroupInfo.MaxMembers;
import app.log.AsyncLog;
import app.member.mapper.MessageMapper;
import app.model.group.TimedText;
import app.notify.NotificationSound;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

import com.google.common.base.Optional;

public final class RoomInfoJson extends ConfigLoader {
  /**
   * Created eagerly, and the private constructor leaves getInstance as the only way to reach it.
   */
  private static final RoomInfoJson INSTANCE = new RoomInfoJson();

  private RoomInfoJson() {
  }

  public static RoomInfoJson getInstance() {
    return INSTANCE;
  }

  public GroupInfo parseRoomInfo(String text) {
    // Starts as the empty placeholder, so if the text cannot be parsed or "rid" cannot be read,
    // the caller gets EmptyGroupInfo instead of an exception.
    GroupInfo info = EmptyGroupInfo.getInstance();
    try {
      Config json = ConfigRegistry.parse(text);
      long id = Settings.getLong(json, "rid");
      // From here on info is the new ChatDetails, so a ConfigException thrown by any later read
      // returns a partly filled object holding only the fields set before the failure.
      info = new ChatDetails(id);
      // Each key in this run is copied only when present, so absent keys leave the ChatDetails
      // values untouched.
      if (json.containsKey("rn")) {
        info.setIntroduction(Settings.getStringOrEmpty(json, "rn"));
      }
      if (json.containsKey("rg")) {
        info.setAvatar(Settings.getStringOrEmpty(json, "rg"));
      }
      if (json.containsKey("itd")) {
        info.setSubtitle(Settings.getStringOrEmpty(json, "itd"));
      }
      if (json.containsKey("fmc")) {
        info.setTag(Settings.getStringOrEmpty(json, "fmc"));
      }
      if (json.containsKey("aat")) {
        info.setDescription(Settings.getStringOrEmpty(json, "aat"));
      }
      if (json.containsKey("tag")) {
        info.setWelcomeMessage(Settings.getStringOrEmpty(json, "tag"));
      }
      if (json.containsKey("rnb")) {
        info.setJoinTime(Settings.getLong(json, "rnb"));
      }
      if (json.containsKey("pt")) {
        info.setWelcome(Settings.getStringOrEmpty(json, "pt"));
      }
      if (json.containsKey("jmt")) {
        info.setLevel(Settings.getIntOrNegativeOne(json, "jmt"));
      }
      if (json.containsKey("oln")) {
        info.setRank(Settings.getIntOrNegativeOne(json, "oln"));
      }
      if (json.containsKey("ent")) {
        info.setCreatedAt(Settings.getLong(json, "ent"));
      }
      if (json.containsKey("npy")) {
        info.setNickname(Settings.getStringOrEmpty(json, "npy"));
      }
      if (json.containsKey("ouid")) {
        info.setLastActiveTime(Settings.getLong(json, "ouid"));
      }
      if (json.containsKey("sdt")) {
        // "stmsdt" is read only when "sdt" is present, and getIntSwapped takes the key before the
        // config, unlike the other readers.
        info.setMemberCount(Settings.getIntSwapped("sdt", json));
        info.setCapacity(Settings.getIntSwapped("stmsdt", json));
      }
      if (json.containsKey("evn")) {
        info.setPermission(NotificationSound.from(Settings.getIntOrNegativeOne(json, "evn")));
      }
      if (json.containsKey("rmv")) {
        info.setInviteAllowed(Settings.getBoolean(json, "rmv"));
      }
      if (json.containsKey("gn")) {
        info.setOwnerName(Settings.getStringOrEmpty(json, "gn"));
      }
      if (json.containsKey("gnpy")) {
        info.setDisplayName(Settings.getStringOrEmpty(json, "gnpy"));
      }

      if (json.containsKey("tma")) {
        info.setNotice(json.getString("tma"));
      }
      // The values below are set without a containsKey check, and the Optional-returning readers
      // pass their result straight to the setters.
      info.setBulletin(Settings.getStringOptional(json, "qrcurl"));
      info.setLocationText(Settings.getStringOptional(json, "surl"));
      info.setRemarkText(Settings.getStringOptional(json, "jhash"));
      info.setMuteStateOptional(Settings.getBooleanOptional(json, "eijr"));
      info.setExpireTime(Settings.getLong(json, "jrtms"));

      Optional<Integer> cap = Settings.getIntOptional(json, "mu");
      // When "mu" is absent, the value of MaxMembers.FIVE_HUNDRED is passed to MaxMembers.from
      // instead.
      MaxMembers maxMember = MaxMembers.from(cap.or(MaxMembers.FIVE_HUNDRED.getValue()));
      info.setMaxMembers(maxMember);
      info.setOwner(Settings.getBooleanOrTrue(json, "eernap"));
      info.setArchived(Settings.getBooleanOrTrue(json, "essd"));
      info.setJoinApprovalRequired(Settings.getBooleanOrTrue(json, "ermcweo"));
      info.setFavorite(Settings.getBooleanOrTrue(json, "erma"));
      info.setPinned(Settings.getBoolean(json, "emarm"));
      info.setMuteAll(Settings.getBooleanOrTrue(json, "ermarm"));
      info.setSearchAllowed(Settings.getBoolean(json, "eromt"));
      info.setJoinable(Settings.getBoolean(json, "euijr"));
      info.setFull(Settings.getBoolean(json, "enmrom"));
      info.setSecretFlag(Settings.getBoolean(json, "escn"));
      info.setSilenced(Settings.getBoolean(json, "esbn"));
      info.setSearchable(Settings.getBoolean(json, "er"));

      // The broadcast message is a nested config; MessageJson.fromJson decodes it, then
      // MessageMapper.fromEntry ties it to this room's id.
      if (Settings.hasKey(json, "brdcstmsg")) {
        Config msg = Settings.getChildConfig(json, "brdcstmsg");
        info.setAnnouncement(MessageMapper.fromEntry(id, MessageJson.fromJson(msg)));
      }
    } catch (ConfigException e) {
      // The exception is logged and swallowed, and execution falls through to return whatever info
      // holds at this point.
      AsyncLog.exception(e);
    }

    return info;
  }

  public String toJsonString(GroupInfo info) {
    // The unqualified writers inherited from ConfigLoader fill this config, which the
    // ConfigBuilder further down starts from.
    Config json = ConfigRegistry.create();
    // "rid" and "tma" are written unconditionally, while every other key before the builder is
    // skipped when its value is absent or its condition fails.
    putLong(json, "rid", info.getId());
    putString(json, "tma", info.getDescription());

    if (info.getName().isPresent()) {
      putString(json, "rn", info.getName().get());
    }
    if (info.getOwnerNick().isPresent()) {
      putString(json, "rg", info.getOwnerNick().get());
    }
    if (info.getNotice().isPresent()) {
      putString(json, "itd", info.getNotice().get());
    }
    if (info.getIntroduction().isPresent()) {
      putString(json, "aat", info.getIntroduction().get());
    }
    if (info.getSignature().isPresent()) {
      putString(json, "fmc", info.getSignature().get());
    }
    if (info.getTag().isPresent()) {
      putString(json, "tag", info.getTag().get());
    }
    if (info.getIntroTitle().isPresent()) {
      putString(json, "npy", info.getIntroTitle().get());
    }
    if (info.getAvatar().isPresent()) {
      putString(json, "pt", info.getAvatar().or(""));
    }
    if (info.getMemberCount().isPresent()) {
      putInt(json, "jmt", info.getMemberCount().get());
    }

    // A negative creation time counts as unset, so -1 writes no "rnb" key while 0 is written.
    if (info.getCreatedAt() >= 0) {
      putLong(json, "rnb", info.getCreatedAt());
    }
    if (info.getRankCount().isPresent()) {
      putInt(json, "oln", info.getRankCount().get());
    }
    if (info.getLastActiveTime().isPresent()) {
      putLong(json, "ent", info.getLastActiveTime().get());
    }
    if (info.getExpireTimeValue().isPresent()) {
      putLong(json, "ouid", info.getExpireTimeValue().get());
    }

    if (info.getCapacity().isPresent()) {
      // "stmsdt" is written only together with "sdt", which matches the parse side reading it only
      // when "sdt" exists.
      putInt(json, "sdt", info.getCapacity().get());
      putInt(json, "stmsdt", info.getRank());
    }

    if (info.getPermission().isPresent()) {
      putInt(json, "evn", info.getPermission().get().getValue());
    }

    // "rmv" is emitted only for private rooms.
    if (info.isPrivate()) {
      putBoolean(json, "rmv", info.getMuteState().get());
    }

    if (info.getBulletinTitle().isPresent()) {
      putString(json, "gn", info.getBulletinTitle().get());
    }
    if (info.getRemark().isPresent()) {
      putString(json, "gnpy", info.getRemark().get());
    }
    if (info.getNoticeEnabled().isPresent()) {
      putBoolean(json, "eijr", info.getNoticeEnabled().get());
    }
    Optional<String> location = info.getLocation();
    if (location.isPresent()) {
      putString(json, "qrcurl", location.get());
    }
    if (info.getTag().isPresent()) {
      putString(json, "surl", info.getTag().get());
    }
    if (info.getRemarkName().isPresent()) {
      putString(json, "jhash", info.getRemarkName().get());
    }
    if (info.getJoinTime().isPresent()) {
      putLong(json, "jrtms", info.getJoinTime().get());
    }

    // These four flags are written only when true, so a false value leaves the key out of the JSON
    // entirely.
    if (info.isArchived()) {
      putFlag(json, "euijr", true);
    }
    if (info.isDisplayed()) {
      putFlag(json, "esbn", true);
    }
    if (info.isOwner()) {
      putFlag(json, "er", true);
    }
    if (info.isVisible()) {
      putFlag(json, "enmrom", true);
    }

    // The builder starts from the config filled above.
    ConfigBuilder builder = new ConfigBuilder(json);
    if (info.getAnnouncement().isPresent()) {
      // MessageView adapts the stored announcement to the TimedText that MessageJson.toJson takes.
      TimedText msg = new MessageView(info.getAnnouncement().get());
      builder.putConfig("brdcstmsg", MessageJson.toJson(msg));
    }

    // Every key from here on is written unconditionally, whatever its value.
    builder.putFlag("ermarm", info.isFull());
    builder.putInt("mu", info.getRole().getValue());
    builder.putBoolean("eernap", info.isMuted());
    builder.putBoolean("ermcweo", info.isLocked());
    builder.putBoolean("essd", info.isSearchable());
    builder.putBoolean("erma", info.isReadOnly());
    builder.putBoolean("emarm", info.isSecret());

    builder.putBooleanFlag("eromt", info.isPinned());
    builder.putBooleanFlag("escn", info.isJoinable());

    Config result = builder.build();
    // The built config's string form is the returned JSON text.
    return result.toString();
  }
}

/*
 * Converts a user profile between a Config and a SessionApi, using the ConfigLoader writers and
 * the Settings readers. fromJson reads every field first, builds a SessionImpl from the core ones,
 * then applies the rest through setters. Notification settings are parsed from the same top-level
 * object, and a linked signature is kept only when both of its keys exist. toJson writes the
 * profile back: absent optional text becomes an empty string, absent numbers become zero, settings
 * go under SettingKey names, and the signature pair is written together.
 */
package app.user.json;

import app.chat.settings.SessionApi;
import app.chat.settings.SessionImpl;
import app.geo.Countdown;
import c.h.b.n.parse.NotificationSettingsParser;
import app.settings3.Config;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.settings5.SettingKey;
import app.settings5.TimedToken;
import app.settings5.UserSettings;
import app.sync.remark.RemarkMapCodec;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.Map;

public final class UserProfileJson extends ConfigLoader {
  public static SessionApi fromJson(Config json) {
    long id = Settings.getLong(json, "uid");
    // A missing "tp" falls back to the GENERAL type's value before UserType.from maps it.
    User.UserType type = User.UserType.from(Settings.getIntOrDefault(json, "tp", User.UserType.GENERAL.getValue()));
    // getIntSwapped takes the key first, and "cc" with "mid" make up the Countdown passed to the
    // constructor.
    int countdown_id = Settings.getIntSwapped("cc", json);
    long countdown_duration = Settings.getLong(json, "mid");
    String userKey = Settings.getStringOrEmpty(json, "unk");
    // "rrmk" is an array of configs that RemarkMapCodec turns into a Long-to-String map.
    Map<Long, String> payloads = RemarkMapCodec.decodeRemarks(Settings.getConfigArray(json, "rrmk"));
    String payload_text = Settings.getStringOrEmpty(json, "pt");
    boolean enabled = Settings.getBoolean(json, "hp");
    String key = Settings.getStringOrEmpty(json, "eml");
    String signature = Settings.getStringOrEmpty(json, "sig");
    String description = Settings.getStringOrEmpty(json, "peml");
    Optional<String> label = Settings.getStringOptional(json, "qrcturl");
    Optional<Long> timestamp = Settings.getLongOptional(json, "qrcurlet");
    Optional<Long> deadline = Settings.getLongOptional(json, "qrcurlrt");
    // An empty "un" value becomes an absent Optional here, so setNickname below receives null for
    // it.
    Optional<String> nickname = Optional.fromNullable(Strings.emptyToNull(Settings.getStringOrEmpty(json, "un")));
    String name = Settings.getStringOrNull(json, "des");
    Integer level = Settings.getIntOrZero(json, "age");
    Integer rank = Settings.getIntOrZero(json, "sex");
    Integer score = Settings.getIntOrZero(json, "csl");
    String email = Settings.getStringOrEmpty(json, "rg");
    String tag = Settings.getStringOrEmpty(json, "tag");
    // The parser receives the whole profile object rather than a child config.
    UserSettings settings = NotificationSettingsParser.parseNotificationSettings(json);

    // The value read from "eml" is passed after signature and description, following the
    // constructor's own argument order.
    SessionApi session = new SessionImpl(id, type, new Countdown(countdown_id, countdown_duration),
            userKey, payloads, payload_text, enabled, signature, description, key, settings);
    session.setTimestamp(timestamp);
    session.setLabel(label);
    session.setDeadline(deadline);
    session.setNickname(nickname.orNull());
    session.setName(name);
    session.setLevel(level);
    session.setRank(rank);
    session.setEmail(email);
    session.setScore(score);
    session.setTag(tag);
    // The linked signature is optional, and when either part is missing the payload is set to
    // null.
    session.setPayload(parseLinkedSignature(json).orNull());
    return session;
  }

  /**
   * Both "lsig" and "lsigexp" are required; for example, a signature with no expiry yields absent,
   * and no token is built.
   */
  private static Optional<TimedToken> parseLinkedSignature(Config json) {
    Optional<String> signature = Settings.getStringOptional(json, "lsig");
    Optional<Long> timestamp = Settings.getLongOptional(json, "lsigexp");
    if (signature.isPresent() && timestamp.isPresent()) {
      return Optional.of(new TimedToken(signature.get(), timestamp.get()));
    }

    return Optional.absent();
  }

  public static Config toJson(SessionApi profile) {
    Config json = ConfigRegistry.create();
    // These core fields are written unconditionally, except "eml", which is skipped when the key
    // is absent.
    putLong(json, "uid", profile.getEntityId());
    putInt(json, "cc", profile.getProvider().getId());
    putLong(json, "mid", profile.getProvider().getDuration());
    putString(json, "unk", profile.getTitle());
    putString(json, "pt", profile.getSummary());
    putFlag(json, "hp", profile.isEnabled());

    if (profile.getKey().isPresent()) {
      putString(json, "eml", profile.getKey().get());
    }
    putString(json, "sig", profile.getSignature());
    putString(json, "peml", profile.getDescription());
    putArray(json, "rrmk", RemarkMapCodec.encodeRemarks(profile.getPayloads()));
    // Absent optional values are written as "" or 0 rather than left out, and an empty "un" read
    // back by fromJson becomes absent again.
    putString(json, "un", profile.getNickname().or(""));
    putString(json, "des", profile.getName().or(""));
    putInt(json, "age", profile.getLevel().or(0));
    putInt(json, "sex", profile.getRank().or(0));
    putString(json, "rg", profile.getEmail().or(""));
    putInt(json, "csl", profile.getScore().or(0));
    putString(json, "tag", profile.getTag().or(""));

    // These three keys are written only when present, so an absent value leaves no key.
    Optional<Long> deadline = profile.getDeadline();
    if (deadline.isPresent()) {
      putLong(json, "qrcurlrt", deadline.get());
    }
    Optional<String> qrcode = profile.getLabel();
    if (qrcode.isPresent()) {
      putString(json, "qrcturl", qrcode.get());
    }
    Optional<Long> expire = profile.getTimestamp();
    if (expire.isPresent()) {
      putLong(json, "qrcurlet", expire.get());
    }

    UserSettings settings = profile.getSettings();
    // Settings are stored as top-level keys named by each SettingKey's string form, alongside the
    // profile fields.
    putFlag(json, SettingKey.NOTIFICATION_ENABLED.toString(), settings.isArchived());
    putInt(json, SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString(),
            settings.getDetailsVisibility().getValue());
    putInt(json, SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString(),
            settings.getPreviewLevel().getValue());
    putFlag(json, SettingKey.AUTO_PLAY_ANIMATION.toString(), settings.isAcceptJoinRoomInvite());
    putFlag(json, SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION.toString(),
            settings.isAutoDownload());
    putFlag(json, SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION.toString(),
            settings.isStrangerMessageEnabled());
    putFlag(json, SettingKey.AUTO_LOAD_SOUND.toString(), settings.isAutoSaveImage());
    putFlag(json, SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString(),
            settings.isVisible());
    putFlag(json, SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString(), settings.isVibrateEnabled());
    putFlag(json, SettingKey.AUTO_LOAD_IMAGE.toString(), settings.isAutoPlayAnimation());
    putFlag(json, SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString(),
            settings.isPinned());
    putFlag(json, SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString(), settings.isAutoLoadSound());
    putFlag(json, SettingKey.AUTO_SAVE_IMAGE.toString(), settings.isSoundEnabled());
    putFlag(json, SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE.toString(),
            settings.isPinned());
    putFlag(json, SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE.toString(),
            settings.isAutoLoadSound());
    putFlag(json, SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString(),
            settings.isRoomSettingsShown());
    putFlag(json, SettingKey.ACCEPT_VIBRATION_ENABLED.toString(),
            settings.isAcceptVibrationEnabled());
    putFlag(json, SettingKey.SOUND_NOTIFICATION_ENABLED.toString(),
            settings.isActive());
    putFlag(json, SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString(),
            settings.isVibrateNotificationEnabled());
    putInt(json, SettingKey.STRANGER_MESSAGE_SETTING.toString(),
            settings.getNotificationMode().getValue());
    putInt(json, SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString(),
            settings.getAddPolicy().getValue());
    // Quiet-period start and end are written only when settings.isLocked() is true, each as the
    // string form of one side of getSessionInfo().
    if (settings.isLocked()) {
      putString(json, SettingKey.QUIET_PERIOD_START_TIME.toString(),
              settings.getSessionInfo().getLeft().toString());
      putString(json, SettingKey.QUIET_PERIOD_END_TIME.toString(),
              settings.getSessionInfo().getRight().toString());
    }
    putInt(json, SettingKey.LAST_ACTIVE_TIME_VISIBILITY.toString(),
            settings.getDisplayMode().getValue());
    putFlag(json, SettingKey.ENABLE_AUTO_RECOMMEND.toString(),
            settings.isNotificationsEnabled());

    // "lsig" and "lsigexp" are written together, so parseLinkedSignature finds both keys or
    // neither.
    if (profile.getPayload().isPresent()) {
      TimedToken pair = profile.getPayload().get();
      putString(json, "lsig", pair.getToken());
      putLong(json, "lsigexp", pair.getTimestamp());
    }

    // The config the writers filled is returned directly, with no builder step.
    return json;
  }
}

/*
 * Turns a JSON string into a Config and copies its values onto a SessionHolder: a
 * MutableUserSettings built from boolean flags and int-coded modes, the session strings and longs,
 * an optional security request from the "scfg" child, and the badge list from "bs".
 * loadAppSettings is the only entry point. It fills the settings first and sets the badge list
 * last, and each call replaces the holder's items, even with an empty list. Any error from toJson
 * or toConfig is raised before the holder is changed.
 */
package app.user.codec;

import app.chat.settings.SessionHolder;
import app.keyboard.codec.ReadStateListCodec;
import app.model.text.ChatMember;
import app.privacy.ShareMode;
import app.settings.empty.MutableUserSettings;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.settings4.DetailsMode;
import app.settings5.NotificationMode;
import app.settings5.SettingKey;
import app.sync.request.RequestBuilder;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

public final class AppSettingsParser extends ConfigParser {
    public static void loadAppSettings(String json, SessionHolder holder) throws ConfigException {
        Config data = ConfigParser.toConfig(ConfigParser.toJson(json));
        fillSettings(data, holder);

        ImmutableList<ChatMember> badges = readBadges(data);
        holder.setItems(badges);
    }

    /**
     * A missing "bs" key yields an empty list instead of skipping the write, so loadAppSettings
     * replaces the holder's items on every call. When "bs" is present, ReadStateListCodec decodes
     * the array.
     */
    private static ImmutableList<ChatMember> readBadges(Config config) {
        ImmutableList<ChatMember> access;
        if (config.hasKey("bs"))
            access = ReadStateListCodec.fromJsonArray(
                Settings.getConfigArray(config, "bs"));
        else
            access = ImmutableList.of();
        return access;
    }

    private static void fillSettings(Config data, SessionHolder holder) {
        // A fresh MutableUserSettings is built on each load and handed to the holder whole, so no
        // flag from an earlier load carries over. A flag absent from the payload takes whatever
        // Settings.getBoolean gives for a missing key.
        MutableUserSettings s = new MutableUserSettings();
        s.setAcceptJoinRoomInvite(Settings.getBoolean(data, SettingKey.AUTO_PLAY_ANIMATION.toString()));
        s.setAutoDownload(Settings.getBoolean(data, SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION.toString()));
        s.setStrangerMessageEnabled(Settings.getBoolean(data, SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION.toString()));
        
        s.setAutoPlayAnimation(Settings.getBoolean(data, SettingKey.AUTO_LOAD_IMAGE.toString()));
        s.setPinned(Settings.getBoolean(data, SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString()));
        s.setAutoLoadSound(Settings.getBoolean(data, SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString()));
        
        s.setAutoSaveImage(Settings.getBoolean(data, SettingKey.AUTO_LOAD_SOUND.toString()));
        s.setVisible(Settings.getBoolean(data, SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString()));
        s.setVibrateEnabled(Settings.getBoolean(data, SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString()));
        
        s.setSoundEnabled(Settings.getBoolean(data, SettingKey.AUTO_SAVE_IMAGE.toString()));
        s.setEncrypted(Settings.getBoolean(data, SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE.toString()));
        s.setPrivateChatAutoPlay(Settings.getBoolean(data, SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE.toString()));
        
        s.setArchived(Settings.getBoolean(data, SettingKey.NOTIFICATION_ENABLED.toString()));
        s.setNotificationsEnabled(Settings.getBoolean(data, SettingKey.ENABLE_AUTO_RECOMMEND.toString()));
        s.setRoomSettingsShown(Settings.getBoolean(data, SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString()));
        s.setNewContactNotificationEnabled(Settings.getBoolean(data, SettingKey.ACCEPT_VIBRATION_ENABLED.toString()));
        s.setActive(Settings.getBoolean(data, SettingKey.SOUND_NOTIFICATION_ENABLED.toString()));
        s.setLocked(Settings.getBoolean(data, SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString()));
        
        // The four mode values use getIntSwapped, which takes the key first and the Config second,
        // the reverse of getBoolean. Each int is then turned into its type by that type's from
        // method, and both detail settings go through DetailsMode.
        s.setDetailsVisibility(DetailsMode.from(Settings.getIntSwapped(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString(), data)));
        s.setNotificationMode(NotificationMode.from(Settings.getIntSwapped(SettingKey.STRANGER_MESSAGE_SETTING.toString(), data)));
        s.setAddPolicy(ShareMode.from(Settings.getIntSwapped(SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString(), data)));
        s.setPreviewLevel(DetailsMode.from(Settings.getIntSwapped(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString(), data)));

        // emptyToNull turns an empty "un" value into null, so the holder's description becomes
        // null rather than an empty string; the Optional only carries that null through to orNull.
        final Optional<String> firstName = Optional.fromNullable(Strings.emptyToNull(Settings.getStringOrEmpty(data, "un")));
        // "uid", "trt" and "ct" are read with getLong, with no default, so these fields always
        // come from the payload.
        // The uid is kept as the holder's timestamp, which MessageConverter reads as the session id.
        holder.setTimestamp(Settings.getLong(data, "uid"));
        holder.setDescription(firstName.orNull());
        holder.setConfig(s);
        // "tk", "rtk" and "sig" are read with getStringOrEmpty, unlike the getLong reads, so they
        // take that method's empty fallback when missing.
        holder.setTitle(Settings.getStringOrEmpty(data, "tk"));
        holder.setSubtitle(Settings.getStringOrEmpty(data, "rtk"));
        holder.setVersion(Settings.getLong(data, "trt"));
        holder.setTimeout(Settings.getLong(data, "ct"));
        holder.setName(Settings.getStringOrEmpty(data, "sig"));

        fillSecurityConfig(holder, data);
    }

    /**
     * Reads the "scfg" child and sets the status only when that child is non-empty, so a payload
     * without security data leaves the holder's previous status in place. A non-empty child is
     * turned into a request by RequestBuilder.buildRequest.
     */
    private static void fillSecurityConfig(SessionHolder ud, Config data) {
        Config scfg = Settings.getChildConfig(data, "scfg");
        if (!scfg.isEmpty()) {
            ud.setStatus(RequestBuilder.buildRequest(scfg));
        }
    }
}

/*
 * Applies a partial notification-settings update from a JSON string onto an existing ChatSettings.
 * loadNotificationSettings parses the text, skips an empty object, and otherwise passes the Config
 * to fillNotificationSettings. That method checks each SettingKey with hasKey before reading it,
 * so absent keys keep the object's current values. Boolean keys go through Settings.getBoolean,
 * and the three mode keys go through getIntSwapped and the matching from conversion. The
 * quiet-period value is the one setting written on every non-empty payload.
 */
package app.user.codec;

import app.chat.settings.ChatSettings;
import app.privacy.ShareMode;
import app.settings.parse.QuietPeriodParser;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.settings4.DetailsMode;
import app.settings5.NotificationMode;
import app.settings5.SettingKey;

public final class NotificationSettingsParser extends ConfigParser {
    public static void loadNotificationSettings(String json, ChatSettings chatSettings) throws ConfigException {
        // Errors from toJson or toConfig propagate before chatSettings is changed.
        Config data = ConfigParser.toConfig(ConfigParser.toJson(json));
        // an empty object leaves the settings unchanged
        if (!data.isEmpty()) {
            fillNotificationSettings(data, chatSettings);
        }
    }

    // only the keys present in the input are applied
    private static void fillNotificationSettings(Config data, ChatSettings chatSettings) {
        // Each block uses the same SettingKey string for hasKey and for the read, so a present key
        // sets its field and an absent key never calls its setter. Example: a payload holding only
        // the NOTIFICATION_ENABLED key with false calls setNotificationEnabled(false) and then
        // setVisibility, and nothing else.
        if (data.hasKey(SettingKey.NOTIFICATION_ENABLED.toString())) {
            chatSettings.setNotificationEnabled(Settings.getBoolean(data, SettingKey.NOTIFICATION_ENABLED.toString()));
        }
        if (data.hasKey(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString())) {
            // Modes arrive as ints. getIntSwapped takes the key before the Config, the opposite of
            // getBoolean, and DetailsMode.from converts the int. Both the private and the group
            // chat setting use DetailsMode.
            chatSettings.setPrivateChatNotificationSetting(DetailsMode.from(Settings.getIntSwapped(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString(), data)));
        }
        if (data.hasKey(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString())) {
            chatSettings.setGroupChatNotificationSetting(DetailsMode.from(Settings.getIntSwapped(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString(), data)));
        }
        if (data.hasKey(SettingKey.AUTO_PLAY_ANIMATION.toString())) {
            chatSettings.setAutoPlayAnimation(Settings.getBoolean(data, SettingKey.AUTO_PLAY_ANIMATION.toString()));
        }
        if (data.hasKey(SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION.toString())) {
            chatSettings.setPrivateChatAutoPlayAnimation(Settings.getBoolean(data, SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION.toString()));
        }
        if (data.hasKey(SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION.toString())) {
            chatSettings.setGroupChatAutoPlayAnimation(Settings.getBoolean(data, SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION.toString()));
        }
        if (data.hasKey(SettingKey.AUTO_LOAD_IMAGE.toString())) {
            chatSettings.setAutoLoadImage(Settings.getBoolean(data, SettingKey.AUTO_LOAD_IMAGE.toString()));
        }
        if (data.hasKey(SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString())) {
            chatSettings.setPrivateChatAutoLoadImage(Settings.getBoolean(data, SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString()));
        }
        if (data.hasKey(SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString())) {
            chatSettings.setGroupChatAutoLoadImage(Settings.getBoolean(data, SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString()));
        }
        if (data.hasKey(SettingKey.AUTO_LOAD_SOUND.toString())) {
            chatSettings.setAutoLoadSound(Settings.getBoolean(data, SettingKey.AUTO_LOAD_SOUND.toString()));
        }
        if (data.hasKey(SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString())) {
            chatSettings.setPrivateChatAutoLoadSound(Settings.getBoolean(data, SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString()));
        }
        if (data.hasKey(SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString())) {
            chatSettings.setGroupChatAutoLoadSound(Settings.getBoolean(data, SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString()));
        }
        if (data.hasKey(SettingKey.AUTO_SAVE_IMAGE.toString())) {
            chatSettings.setAutoSaveImage(Settings.getBoolean(data, SettingKey.AUTO_SAVE_IMAGE.toString()));
        }
        if (data.hasKey(SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE.toString())) {
            chatSettings.setPrivateChatAutoSaveImage(Settings.getBoolean(data, SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE.toString()));
        }
        if (data.hasKey(SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE.toString())) {
            chatSettings.setGroupChatAutoSaveImage(Settings.getBoolean(data, SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE.toString()));
        }
        // The new-contact, vibration and sound keys follow the same present-only rule; adding a
        // setting means adding its own hasKey block here.
        if (data.hasKey(SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString())) {
            chatSettings.setNewContactNotificationEnabled(Settings.getBoolean(data, SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString()));
        }
        if (data.hasKey(SettingKey.ACCEPT_VIBRATION_ENABLED.toString())) {
            chatSettings.setAcceptVibrationEnabled(Settings.getBoolean(data, SettingKey.ACCEPT_VIBRATION_ENABLED.toString()));
        }
        if (data.hasKey(SettingKey.SOUND_NOTIFICATION_ENABLED.toString())) {
            chatSettings.setSoundNotificationEnabled(Settings.getBoolean(data, SettingKey.SOUND_NOTIFICATION_ENABLED.toString()));
        }
        if (data.hasKey(SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString())) {
            chatSettings.setVibrateNotificationEnabled(Settings.getBoolean(data, SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString()));
        }
        if (data.hasKey(SettingKey.STRANGER_MESSAGE_SETTING.toString())) {
            // Stranger messages and room invites use different target types, NotificationMode and
            // ShareMode, each built by its own from method.
            chatSettings.setStrangerMessageSetting(NotificationMode.from(Settings.getIntSwapped(SettingKey.STRANGER_MESSAGE_SETTING.toString(), data)));
        }
        if (data.hasKey(SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString())) {
            chatSettings.setAcceptJoinRoomInviteSetting(ShareMode.from(Settings.getIntSwapped(SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString(), data)));
        }
        // This call sits outside the hasKey checks, so QuietPeriodParser reads the Config and
        // setVisibility runs on every non-empty payload, whatever keys it holds. How missing
        // quiet-period keys are handled is left to parseQuietPeriod.
        chatSettings.setVisibility(QuietPeriodParser.parseQuietPeriod(data));
    }
}

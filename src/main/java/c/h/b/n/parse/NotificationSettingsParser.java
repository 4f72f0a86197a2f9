/*
 * Builds a MutableUserSettings from one settings Config using the static read helpers inherited
 * from Settings. Scalar flags and enum modes are read key by key, quiet periods are delegated to
 * QuietPeriodParser, and the per-room settings arrays become record lists through the two private
 * helpers. The returned object is the mutable instance, filled in the order shown.
 */
package c.h.b.n.parse;

import app.settings.parse.QuietPeriodParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.settings4.DetailsMode;
import app.notify.NotificationSound;
import app.privacy.FlaggedRecord;
import app.privacy.ShareMode;
import app.privacy.TimedRecord;
import app.privacy.VisibilityMode;
import app.settings5.NotificationMode;
import app.settings5.SettingKey;
import app.settings5.UserSettings;
import app.settings.empty.MutableUserSettings;

import java.util.ArrayList;
import java.util.List;

public final class NotificationSettingsParser extends Settings {


	public static UserSettings parseNotificationSettings(Config settings) {
		// The two chat-level integers are read first and mapped by DetailsMode.from below;
		// getIntSwapped takes the key before the Config, the reverse of getBoolean and getLong.
		int privateChatNotificationSetting = getIntSwapped(SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString(), settings);
		int groupChatNotificationSetting = getIntSwapped(SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString(), settings);
		MutableUserSettings userSettings = new MutableUserSettings();
		// Each boolean below is read from the key on its own line, and that key-to-setter pairing
		// alone decides where a stored flag ends up, so moving a key changes a different setting.
		userSettings.setArchived(getBoolean(settings, SettingKey.NOTIFICATION_ENABLED.toString()));
		userSettings.setNotificationsEnabled(getBoolean(settings, SettingKey.ENABLE_AUTO_RECOMMEND.toString()));
		userSettings.setDetailsVisibility(DetailsMode.from(privateChatNotificationSetting));
		userSettings.setPreviewLevel(DetailsMode.from(groupChatNotificationSetting));

		userSettings.setAcceptJoinRoomInvite(getBoolean(settings, SettingKey.AUTO_PLAY_ANIMATION.toString()));// auto-play animation
		userSettings.setAutoDownload(getBoolean(settings, SettingKey.PRIVATE_CHAT_AUTO_PLAY_ANIMATION.toString()));
		userSettings.setStrangerMessageEnabled(getBoolean(settings, SettingKey.GROUP_CHAT_AUTO_PLAY_ANIMATION.toString()));

		userSettings.setAutoSaveImage(getBoolean(settings, SettingKey.AUTO_LOAD_SOUND.toString()));// auto-load sound
		userSettings.setVisible(getBoolean(settings, SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString()));
		userSettings.setVibrateEnabled(getBoolean(settings, SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString()));

		userSettings.setAutoPlayAnimation(getBoolean(settings, SettingKey.AUTO_LOAD_IMAGE.toString()));// auto-load image
		userSettings.setPinned(getBoolean(settings, SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString()));
		userSettings.setAutoLoadSound(getBoolean(settings, SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString()));

		userSettings.setSoundEnabled(getBoolean(settings, SettingKey.AUTO_SAVE_IMAGE.toString()));// auto-save image
		userSettings.setEncrypted(getBoolean(settings, SettingKey.PRIVATE_CHAT_AUTO_SAVE_IMAGE.toString()));
		userSettings.setPrivateChatAutoPlay(getBoolean(settings, SettingKey.GROUP_CHAT_AUTO_SAVE_IMAGE.toString()));

		userSettings.setRoomSettingsShown(getBoolean(settings, SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString()));
		userSettings.setNewContactNotificationEnabled(getBoolean(settings, SettingKey.ACCEPT_VIBRATION_ENABLED.toString()));// accept vibration enabled

		// Group-room records go into setBlockedUsers and private-room records into setGroupBlocks.
		userSettings.setSessionInfo(QuietPeriodParser.parseQuietPeriod(settings));// quiet period settings
		userSettings.setBlockedUsers(parseGroupRooms(settings));
		userSettings.setGroupBlocks(parsePrivateRooms(settings));
		userSettings.setDisplayMode(parseVisibility(settings));

		userSettings.setActive(getBoolean(settings, SettingKey.SOUND_NOTIFICATION_ENABLED.toString()));// sound and vibrate enabled
		userSettings.setLocked(getBoolean(settings, SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString()));

		userSettings.setNotificationMode(NotificationMode.from(getIntSwapped(SettingKey.STRANGER_MESSAGE_SETTING.toString(), settings)));
		userSettings.setAddPolicy(ShareMode.from(getIntSwapped(SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString(), settings)));
		return userSettings;
	}

	private static List<TimedRecord> parseGroupRooms(Config settings) {// parse group room record(s)
		// Always returns a list, never null: a null Config or an absent GROUP_CHAT_ROOM_SETTINGS
		// key gives an empty one.
		List<TimedRecord> groupRoomTimedRecords = new ArrayList<>();
		if (null != settings) {
			if (settings.has(SettingKey.GROUP_CHAT_ROOM_SETTINGS.toString())) {
				ConfigArray groupRoomConfigArray = getConfigArray(settings, SettingKey.GROUP_CHAT_ROOM_SETTINGS.toString());
				// One TimedRecord per array element, in array order: an array of three entries
				// yields three records, each using rid as group id, dn as time and evn mapped to a
				// sound.
				for (int i = 0; i < groupRoomConfigArray.length(); i++) {
					Config effectiveRoomSetting = getConfig(groupRoomConfigArray, i);
					long groupId = getLong(effectiveRoomSetting, "rid");
					long lastActiveTime = getLong(effectiveRoomSetting, "dn");
					int evn = getIntSwapped("evn", effectiveRoomSetting);
					NotificationSound notificationSound = NotificationSound.from(evn);

					// The constructor takes time, then sound, then id, which is not the order the
					// values are read in.
					TimedRecord timedRecord = new TimedRecord(lastActiveTime, notificationSound, groupId);
					groupRoomTimedRecords.add(timedRecord);
				}
			}
		}
		return groupRoomTimedRecords;
	}

	/**
	 * Reads LAST_ACTIVE_TIME_VISIBILITY with the key-first getIntSwapped and maps it through
	 * VisibilityMode.from.
	 */
	private static VisibilityMode parseVisibility(Config settings) {
		return VisibilityMode.from(getIntSwapped(SettingKey.LAST_ACTIVE_TIME_VISIBILITY.toString(), settings));
	}

	private static List<FlaggedRecord> parsePrivateRooms(Config settings) {// parse flagged record(s)
		// Works like parseGroupRooms: an empty list on a null Config or an absent
		// PRIVATE_CHAT_ROOM_SETTINGS key, otherwise one FlaggedRecord per element read from fuid,
		// dn, evn and ec.
		List<FlaggedRecord> result = new ArrayList<>();
		if (null != settings) {
			if (settings.has(SettingKey.PRIVATE_CHAT_ROOM_SETTINGS.toString())) {
				ConfigArray privateRoomConfigArray = getConfigArray(settings, SettingKey.PRIVATE_CHAT_ROOM_SETTINGS.toString());
				for (int i = 0; i < privateRoomConfigArray.length(); i++) {
					Config effectiveRoomSetting = getConfig(privateRoomConfigArray, i);
					long blockedUserId = getLong(effectiveRoomSetting, "fuid");
					long lastActiveTime = getLong(effectiveRoomSetting, "dn");
					int evn = getIntSwapped("evn", effectiveRoomSetting);
					boolean ec = getBoolean(effectiveRoomSetting, "ec");
					NotificationSound notificationSound = NotificationSound.from(evn);

					// The ec flag is a fourth argument that TimedRecord lacks; the first three
					// follow the same time, sound, id order.
					FlaggedRecord flaggedRecord = new FlaggedRecord(lastActiveTime, notificationSound, blockedUserId, ec);
					result.add(flaggedRecord);
				}
			}
		}
		return result;
	}
}

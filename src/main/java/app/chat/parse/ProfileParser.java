/*
 * Reads a user's own profile from one response object into a UserProfile. Text fields default to
 * empty strings and numeric fields to zero through the inherited Settings helpers. Remarks are
 * decoded from the "rrmk" array by RemarkMapCodec, and notification settings are parsed from the
 * same object by NotificationSettingsParser.
 */
package app.chat.parse;

import c.h.b.n.parse.NotificationSettingsParser;
import app.model.request.UserProfile;
import app.settings3.Config;
import app.settings3.Settings;
import app.settings5.UserSettings;
import app.sync.remark.RemarkMapCodec;

import java.util.Map;

public final class ProfileParser extends Settings {
	public static UserProfile parseProfile(Config response) {

		final String unk = getStringOrEmpty(response, "unk");

		final Map<Long, String> remarks = RemarkMapCodec.decodeRemarks(Settings.getConfigArray(response,
				"rrmk"));

		final String personalText = getStringOrEmpty(response, "pt");

		final boolean havePersonalText = getBoolean(response, "hp");

		final String email = getStringOrEmpty(response, "eml");

		final UserSettings notificationSettings = NotificationSettingsParser.parseNotificationSettings(response);

		final String pendingEmail = getStringOrEmpty(response, "peml");

		final String userName = getStringOrEmpty(response, "un");

		final String description = getStringOrEmpty(response, "des");

		// age, sex and chat security level are boxed but never null here, since a missing key
		// reads as zero.
		final Integer age = getIntOrZero(response, "age");

		final Integer sex = getIntOrZero(response, "sex");

		final String region = getStringOrEmpty(response, "rg");

		final Integer chatSecurityLevel = getIntOrZero(response, "csl");

		final String tag = getStringOrEmpty(response, "tag");

		// The constructor takes pendingEmail before email, the reverse of the order they are read
		// above, so match argument positions carefully when adding fields.
		return new UserProfile(
				unk,
				remarks,
				personalText,
				havePersonalText,
				pendingEmail,
				email,
				notificationSettings,
				userName,
				description,
				age,
				sex,
				region,
				chatSecurityLevel,
				tag);
	}


}

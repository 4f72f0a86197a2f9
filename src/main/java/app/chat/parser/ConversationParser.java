/*
 * Builds UpdateVersionData from two independent optional parts. One is a NotificationMode mapped
 * from the "esm" int. The other is a Batch of private chats collected from the "hsmdlg" array.
 */
package app.chat.parser;

import com.google.common.base.Function;
import com.google.common.base.Optional;

import app.chat.type.ChatType;
import app.model.batch.Batch;
import app.model.batch.UpdateVersionData;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.settings5.NotificationMode;

public final class ConversationParser extends Settings
{
	public static UpdateVersionData parse(final Config config)
	{
		final Optional<NotificationMode> esmStatus = parseEsmStatus(config);
		final Optional<Batch> privateChats = parsePrivateChats(config);
		return new UpdateVersionData(esmStatus, privateChats);
	}

	private static Optional<Batch> parsePrivateChats(final Config config)
	{
		final Optional<Batch> chatRoomList;

		// A present "hsmdlg" with no private entries still yields Optional.of an empty Batch; only
		// a missing key gives absent.
		if (config.has("hsmdlg"))
		{
			final Batch batch = new Batch();
			final ConfigArray privateList = getConfigArray(config, "hsmdlg");
			for (int index = 0; index < privateList.length(); index++)
			{
				final Config entry = getConfig(privateList, index);
				// getIntSwapped takes the key first and the config second, the reverse of the
				// other getters.
				final ChatType type = ChatType.from(getIntSwapped("rmtp", entry));
				// Only private chats are kept
				if (type == ChatType.PRIVATE_CHAT)
				{
					batch.addItem(getLong(entry, "uid"), type);
				}
			}
			// Each kept chat is added under its "uid" together with its type.
			chatRoomList = Optional.of(batch);
		}
		else
		{
			chatRoomList = Optional.absent();
		}
		return chatRoomList;
	}

	private static Optional<NotificationMode> parseEsmStatus(final Config config)
	{
		// transform maps the int only when "esm" is present; a missing key stays absent.
		return getIntOptional(config, "esm").transform(new Function<Integer, NotificationMode>()
		{
			@Override
			public NotificationMode apply(final Integer input)
			{
				return NotificationMode.from(input);
			}
		});
	}

}

/*
 * Reads the optional "rich" section into a ChatRoomData. The result is absent when the child
 * config is empty; otherwise it combines a nullable "cs" revision with group and private chat
 * lists from GroupChatParser and PrivateChatParser.
 */
package app.chat.parse;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import app.chat.change.ChatRoomData;
import app.model.chat.GroupChat;
import app.model.chat.PrivateChat;
import app.settings3.Config;
import app.settings3.Settings;

public final class RichChatParser
{
	public static Optional<ChatRoomData> parse(final Config config)
	{
		final Optional<ChatRoomData> batch;
		final Config subConfig = Settings.getChildConfig(config, "rich");
		if (subConfig.isEmpty())
		{
			batch = Optional.absent();
		}
		else
		{
			batch = Optional.of(parseRichInfo(subConfig));
		}
		return batch;
	}

	private static ChatRoomData parseRichInfo(final Config config)
	{
		// getLongOrNull lets the revision stay null when "cs" is missing.
		final Long revision = Settings.getLongOrNull(config, "cs");

		final Optional<ImmutableList<GroupChat>> groupChatList = GroupChatParser.parseOptionalGroupChats(config);

		final Optional<ImmutableList<PrivateChat>> privateChatList = PrivateChatParser.parseOptionalPrivateChats(config);

		// Either chat list becomes null when its parser returns absent, so ChatRoomData must
		// accept null for each list.
		return new ChatRoomData(revision, groupChatList.orNull(), privateChatList.orNull());
	}
}

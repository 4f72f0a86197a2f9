/*
 * Builds the list of group chats from a response. parseOptionalGroupChats checks for the "ich"
 * array and hands it to parseGroupChats. That method reads each element's "rmtp" value as a
 * ChatType and keeps only GROUP_CHAT entries, each parsed by ConversationParser. A missing "ich"
 * key gives an absent Optional, while an empty array, or one with no group entries, gives a
 * present empty list.
 */
package app.chat.parse;

import app.chat.type.ChatType;
import app.chat2.ConversationParser;
import app.model.chat.GroupChat;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class GroupChatParser extends ConfigLoader {

	static Optional<ImmutableList<GroupChat>> parseOptionalGroupChats(Config response) {
		if (response.has("ich")) {
			final ConfigArray groupChatsJson = Settings.getConfigArray(response, "ich");
			return Optional.of(ImmutableList.copyOf(parseGroupChats(groupChatsJson)));
		} else {
			return Optional.absent();
		}
	}

	/**
	 * Parse the group chats.
	 *
	 * @param response
	 *            the JSON response.
	 * @return the parsed group chats.
	 */
	public static ImmutableList<GroupChat> parseGroupChats(ConfigArray response) {
		ImmutableList.Builder<GroupChat> resultBuilder = new ImmutableList.Builder<>();

		// Array order is kept, and elements of any other chat type are dropped without an error.
		for (int index = 0; index < response.length(); index++) {
			final Config chatJson = Settings.getConfig(response, index);
			final ChatType chatType = ChatType
					.from(Settings.getIntSwapped("rmtp", chatJson));

			if (ChatType.GROUP_CHAT == chatType) {
				// 群聊天室
				resultBuilder.add(ConversationParser.parseConversation(chatJson));
			}
		}

		final ImmutableList<GroupChat> chats = resultBuilder.build();

		return chats;
	}


}

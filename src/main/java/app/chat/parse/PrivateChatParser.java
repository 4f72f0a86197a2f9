/*
 * Picks the one-to-one chats out of a response's "ich" array. parseOptionalPrivateChats gives an
 * absent Optional when "ich" is missing; otherwise it calls parsePrivateChats. That method tests
 * each element's "rmtp" value through isPrivateChat and passes only PRIVATE_CHAT entries to
 * SenderInfoParser. The results are collected in array order into an ImmutableList.
 */
package app.chat.parse;

import app.chat.sender.SenderInfoParser;
import app.chat.type.ChatType;
import app.model.chat.PrivateChat;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * Parse 1-1 chat JSON.
 */
public final class PrivateChatParser extends ConfigLoader {


	private static boolean isPrivateChat(final Config response) {
		final ChatType chatType = ChatType
				.from(Settings.getIntOrNegativeOne(response, "rmtp"));
		if (ChatType.PRIVATE_CHAT == chatType) {
			// 1-1聊天
			return true;
		} else {
			return false;
		}
	}


	public static Optional<ImmutableList<PrivateChat>> parseOptionalPrivateChats(Config response) {
		if (response.has("ich")) {
			final ConfigArray chatsJson = Settings.getConfigArray(response, "ich");
			return Optional.of(parsePrivateChats(chatsJson));
		} else {
			return Optional.absent();
		}
	}

	/**
	 * Parse 1-1 chat JSON, and make an ImmutableList of PrivateChat.
	 *
	 * @return an ImmutableList of PrivateChat.
	 */
	public static ImmutableList<PrivateChat> parsePrivateChats(ConfigArray response) {
		// Elements are gathered in a plain list first and copied into the immutable result at the
		// end.
		final List results = new ArrayList<>();

		final ConfigArray chatsJson = response;

		for (int index = 0; index < chatsJson.length(); index++) {
			final Config chatJson = Settings.getConfig(chatsJson, index);

			if (isPrivateChat(chatJson)) {
				// 1-1聊天室
				results.add(SenderInfoParser.parseSenderInfo(chatJson));
			}
		}
		// ImmutableList.copyOf rejects null elements, so SenderInfoParser.parseSenderInfo must
		// return a non-null value for every kept entry.
		return ImmutableList.copyOf(results);
	}

}

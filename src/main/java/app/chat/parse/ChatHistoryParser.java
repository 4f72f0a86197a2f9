/*
 * Reads the optional "uich" section of a config into a ChatRoomSummary. parse returns absent when
 * that child config is empty. Otherwise parseHistory pairs the "cs" change set with a conversation
 * list that parseHistoryItems builds from the "ich" array. Each "ich" entry goes through
 * MessageParser.parseCommand, via the public parseItemList, which callers can also use on any
 * config array.
 */
package app.chat.parse;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import app.chat.change.ChatRoomSummary;
import app.event2.ExtendedConversation;
import app.message.codec2.MessageParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class ChatHistoryParser extends ConfigLoader
{
	public static Optional<ChatRoomSummary> parse(final Config config)
	{
		Optional<ChatRoomSummary> batch = Optional.absent();
		final Config subConfig = Settings.getChildConfig(config, "uich");
		if (!subConfig.isEmpty())
		{
			// The summary is built only for a non-empty child, so callers never get a summary
			// whose fields are all unset.
			batch = Optional.of(parseHistory(subConfig));
		}
		return batch;
	}

	private static ChatRoomSummary parseHistory(final Config config)
	{
		final Long latestChangeSet = Settings.getLongOrNull(config, "cs");
		// orNull gives the summary a null list when "ich" is missing, while an empty "ich" array
		// gives an empty list, so consumers must handle both.
		final ImmutableList<ExtendedConversation> chatList = parseHistoryItems(config).orNull();
		return new ChatRoomSummary(latestChangeSet, chatList);
	}

	private static Optional<ImmutableList<ExtendedConversation>> parseHistoryItems(final Config config)
	{
		Optional<ImmutableList<ExtendedConversation>> messageItems = Optional.absent();
		if (config.has("ich"))
		{
			messageItems = Optional.of(parseItemList(Settings.getConfigArray(config, "ich")));
		}
		return messageItems;
	}

	public static ImmutableList<ExtendedConversation> parseItemList(final ConfigArray array)
	{
		final List<ExtendedConversation> references = new ArrayList<>();
		for (int index = 0; index < array.length(); index++)
		{
			final ExtendedConversation chatItem = MessageParser.parseCommand(Settings.getConfig(array, index));
			references.add(chatItem);
		}
		// The result keeps array order, so three entries come back as a three-element list in the
		// same order; Guava's copyOf rejects null elements.
		return ImmutableList.copyOf(references);
	}
}

/*
 * Decodes a response config into one of several NamedEntity kinds. parse first reads the result
 * code "r". A non-zero code yields a SimpleEntity holding only the code and the uuid. A zero code
 * switches on the FileKind from "tp": DIRECTORY builds an ItemListEntity of title/description
 * pairs, CONTENT builds a ConversationPage of rich entries, and any other kind builds a
 * TextEntity. Both list kinds read their entries from "msgs" and their paging offset from
 * "nextoffset". Page entries decode their "msg" string through parseContent, which dispatches on
 * "msgtp".
 */
package app.chat.parser.message;

import app.call.event.serial.EventDecoder;
import app.cloud.model.ItemListEntity;
import app.cloud.model.NamedEntity;
import app.cloud.model.SimpleEntity;
import app.cloud.model.TextEntity;
import app.file.kind.FileKind;
import app.im.conversation.ConversationPage;
import app.log.AsyncLog;
import app.message.codec.FileMessageCodec;
import app.message.codec.GifMessageCodec;
import app.message.codec.ImageMessageCodec;
import app.message.codec.StickerCodec;
import app.message.json.LocationCodec;
import app.message.json.RichTextCodec;
import app.message.json.TextMessageCodec;
import app.message.json.VideoMessageCodec;
import app.message.json.VoiceMessageCodec;
import app.message.model.MessageContent;
import app.message.model.UnknownTypeMessage;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;
import app.util.ImageSize;

import com.google.common.collect.ImmutableList;

public final class MessageParser extends ConfigLoader
{
	public static NamedEntity parse(final Config config)
	{
		final NamedEntity result;

		// parseResultCode turns a missing "r" into 0, so a config without "r" still reaches the
		// "tp" switch.
		final int code = parseResultCode(config);
		if (code == 0)
		{
			// getIntSwapped takes the key before the config.
			final FileKind prefixKind = FileKind.from(Settings.getIntSwapped("tp", config));
			switch (prefixKind)
			{
				case DIRECTORY:
				{
					result = parseAnnouncementGroup(config);
					break;
				}

				case CONTENT:
				{
					result = parseMessageGroup(config);
					break;
				}

				default:
				{
					result = parseUnknownMessage(config);
					break;
				}
			}
		}
		else
		{
			// A non-zero result code carries only the code and the uuid
			result = parseTextMessage(config);
		}

		return result;
	}

	private static ConversationPage.PageEntry parseMessageItem(final Config config) throws ConfigException
	{
		final String id = Settings.getStringOrEmpty(config, "id");

		final String icon = Settings.getStringOrEmpty(config, "icon");

		final String title = Settings.getStringOrEmpty(config, "title");

		final String description = Settings.getStringOrEmpty(config, "des");

		// The content is decoded first; a ConfigException here abandons the whole entry before the
		// size is read.
		final MessageContent content = parseContent(Settings.getStringOrEmpty(config, "msg"),
				MessageContent.ContentType.from(Settings.getIntSwapped("msgtp", config)));

		final ImageSize size;
		// A size is built only when both keys exist; width alone, or height alone, gives a null
		// size.
		if (config.has("width") && config.has("height"))
		{
			final int width = Settings.getIntSwapped("width", config);
			final int height = Settings.getIntSwapped("height", config);
			size = new ImageSize(width, height);
		}
		else
		{
			size = null;
		}

		return new ConversationPage.PageEntry(id, icon, size, title, description, content);
	}

	private static ImmutableList<ConversationPage.PageEntry> parseMessageItems(final Config config)
	{
		final ImmutableList<ConversationPage.PageEntry> result;

		final ImmutableList.Builder<ConversationPage.PageEntry> builder = new ImmutableList.Builder<>();

		final ConfigArray array = Settings.getConfigArray(config, "msgs");
		for (int index = 0; index < array.length(); index++)
		{
			// Catching per entry keeps the rest: with three entries where the second fails, the
			// page holds the first and third in their original order.
			try
			{
				builder.add(parseMessageItem(Settings.getConfig(array, index)));
			}
			catch (final ConfigException e)
			{
				AsyncLog.exception(e);
			}
		}

		result = builder.build();
		return result;
	}

	private static ConversationPage parseMessageGroup(final Config config)
	{
		final ConversationPage result;

		final String uuid = parseUuid(config);

		final int nextOffset = parseNextOffset(config);

		final ImmutableList<ConversationPage.PageEntry> items = parseMessageItems(config);

		final ConversationPage.PageStyle style = parseStyle(config);

		result = new ConversationPage(uuid, nextOffset, items, style);

		return result;
	}

	private static ItemListEntity.KeyValue parseAnnouncementItem(final Config config)
	{
		final String name = Settings.getStringOrEmpty(config, "title");

		final String content = Settings.getStringOrEmpty(config, "des");

		return new ItemListEntity.KeyValue(name, content);
	}

	private static ImmutableList<ItemListEntity.KeyValue> parseAnnouncementItems(final Config config)
	{
		final ImmutableList<ItemListEntity.KeyValue> result;

		final ImmutableList.Builder<ItemListEntity.KeyValue> builder = new ImmutableList.Builder<>();

		final ConfigArray array = Settings.getConfigArray(config, "msgs");
		for (int index = 0; index < array.length(); index++)
		{
			// parseAnnouncementItem declares no checked exception, so every "msgs" entry yields
			// exactly one key/value pair without a per-entry catch.
			builder.add(parseAnnouncementItem(Settings.getConfig(array, index)));
		}

		result = builder.build();
		return result;
	}

	private static ItemListEntity parseAnnouncementGroup(final Config config)
	{
		final ItemListEntity result;

		final String uuid = parseUuid(config);

		final int nextOffset = parseNextOffset(config);

		final ImmutableList<ItemListEntity.KeyValue> items = parseAnnouncementItems(config);

		result = new ItemListEntity(uuid, nextOffset, items);

		return result;
	}

	/**
	 * Reads "r" again rather than taking it from parse; both reads give the same value, and the
	 * result is a SimpleEntity.
	 */
	private static NamedEntity parseTextMessage(final Config config)
	{
		final NamedEntity result;

		final int code = parseResultCode(config);

		final String uuid = parseUuid(config);

		result = new SimpleEntity(code, uuid);

		return result;
	}

	/**
	 * Decodes the raw "msg" string by its type. Unrecognised types are kept as UnknownTypeMessage
	 * with the raw text instead of being dropped.
	 */
	private static MessageContent parseContent(final String content, final MessageContent.ContentType type)
			throws ConfigException
	{
		final MessageContent result;
		switch (type)
		{
			case TEXT:
				result = RichTextCodec.parse(content);
				break;

			case IMAGE:
				result = ImageMessageCodec.parse(content);
				break;

			case SOUND:
				result = VoiceMessageCodec.parse(content);
				break;

			case GROUP_ANNOUNCEMENT:
				result = TextMessageCodec.parse(content);
				break;

			case LOCATION:
				result = LocationCodec.parse(content);
				break;

			case STICKER:
				result = StickerCodec.parse(content);
				break;

			case VIDEO:
				result = VideoMessageCodec.parse(content);
				break;

			case AUDIO_CHAT:
				result = EventDecoder.decode(content);
				break;

			case FILE:
				result = FileMessageCodec.parse(content);
				break;

			case GIF:
				result = GifMessageCodec.parse(content);
				break;

			// Fully qualified because FILE uses the imported app.message.codec.FileMessageCodec;
			// this is the app.message.json class with the same simple name.
			case AUDIO_FILE:
				result = app.message.json.FileMessageCodec.parse(content);
				break;

			// Any other content type keeps the raw string inside UnknownTypeMessage rather than
			// failing the entry.
			default:
				result = new UnknownTypeMessage(content);
				break;
		}
		return result;
	}

	private static int parseNextOffset(final Config config)
	{
		return Settings.getIntSwapped("nextoffset", config);
	}

	private static int parseResultCode(final Config config)
	{
		// or(0) makes a missing "r" count as code 0.
		return Settings.getIntOptional(config, "r").or(Integer.valueOf(0));
	}

	private static ConversationPage.PageStyle parseStyle(final Config config)
	{
		return ConversationPage.PageStyle.from(Settings.getIntSwapped("style", config));
	}

	/**
	 * Only the uuid is kept; every other field in the config is ignored.
	 */
	private static NamedEntity parseUnknownMessage(final Config config)
	{
		final String uuid = parseUuid(config);
		return new TextEntity(uuid);
	}

	private static String parseUuid(final Config config)
	{
		return Settings.getStringOrEmpty(config, "uuid");
	}
}

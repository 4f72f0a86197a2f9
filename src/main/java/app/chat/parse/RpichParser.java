/*
 * Reads the optional "rpich" section into a list of ChangeSet records. The result is absent when
 * the child config is empty. A present child without "ich" yields an empty list. Each "ich" entry
 * becomes one ChangeSet: its own "rid" as the order id, plus details read from its "data" child.
 */
package app.chat.parse;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.sync3.ChangeSet;

public final class RpichParser
{
	private static boolean hasChatList(final Config config)
	{
		return config.has("ich");
	}

	public static Optional<List<ChangeSet>> parse(final Config config)
	{
		Optional<List<ChangeSet>> records = Optional.absent();
		final Config child = Settings.getChildConfig(config, "rpich");
		if (!child.isEmpty())
		{
			records = Optional.of(parseRecords(child));
		}
		return records;
	}

	private static ChangeSet parseRecord(final Config config)
	{
		// This outer "rid" is separate from the "rid" read inside "data"; both are kept.
		final long orderId = Settings.getLong(config, "rid");
		final Config child = Settings.getChildConfig(config, "data");
		// Arguments are positional and must follow the ChangeDetails parameter order: text,
		// nickname, referid, photo, "ep" (read with getIntOrZero), id, time, rid.
		final ChangeSet.ChangeDetails details = new ChangeSet.ChangeDetails(Settings.getStringOrEmpty(child, "txt"),
				Settings.getStringOrEmpty(child, "refernickname"), Settings.getLong(child, "referid"),
				Settings.getStringOrEmpty(child, "photo"), Settings.getIntOrZero(child, "ep"),
				Settings.getLong(child, "id"), Settings.getLong(child, "time"), Settings.getLong(child, "rid"));
		return new ChangeSet(orderId, details);
	}

	private static List<ChangeSet> parseRecords(final Config config)
	{
		final List<ChangeSet> references = new ArrayList<>();
		// Without "ich" the loop is skipped and the empty list is returned, not absent.
		if (hasChatList(config))
		{
			final ConfigArray array = Settings.getConfigArray(config, "ich");
			for (int index = 0; index < array.length(); index++)
			{
				final Config child = Settings.getConfig(array, index);
				final ChangeSet chatItem = parseRecord(child);
				references.add(chatItem);
			}
		}
		return references;
	}
}

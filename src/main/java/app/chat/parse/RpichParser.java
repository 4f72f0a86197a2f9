package app.chat.parse;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings2;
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
		final Config child = Settings2.getChildConfig(config, "rpich");
		if (!child.isEmpty())
		{
			records = Optional.of(parseRecords(child));
		}
		return records;
	}

	private static ChangeSet parseRecord(final Config config)
	{
		// The record's own "rid" is the order id. The "rid" inside "data" is a separate value
		// passed into the details.
		final long orderId = Settings2.getLong(config, "rid");
		final Config child = Settings2.getChildConfig(config, "data");
		// Arguments must follow the ChangeDetails constructor order. "ep" is read as an int, the
		// ids and "time" as longs.
		final ChangeSet.ChangeDetails details = new ChangeSet.ChangeDetails(Settings2.getStringOrEmpty(child, "txt"),
				Settings2.getStringOrEmpty(child, "refernickname"), Settings2.getLong(child, "referid"),
				Settings2.getStringOrEmpty(child, "photo"), Settings2.getIntOrZero(child, "ep"),
				Settings2.getLong(child, "id"), Settings2.getLong(child, "time"), Settings2.getLong(child, "rid"));
		return new ChangeSet(orderId, details);
	}

	private static List<ChangeSet> parseRecords(final Config config)
	{
		final List<ChangeSet> references = new ArrayList<>();
		// A missing "ich" gives an empty list, so any non-empty "rpich" yields a present result.
		if (hasChatList(config))
		{
			final ConfigArray array = Settings2.getConfigArray(config, "ich");
			for (int index = 0; index < array.length(); index++)
			{
				final Config child = Settings2.getConfig(array, index);
				final ChangeSet chatItem = parseRecord(child);
				references.add(chatItem);
			}
		}
		return references;
	}
}

/*
 * Builds an EventFilter from the optional "mcc" section. The filter pairs an optional "cs"
 * revision with an optional list of Batch entries parsed from the "csl" array. Each batch carries
 * a chat type from "rmtp", a "referid" and a set of member ids read from "mcs". The class extends
 * Settings, so the static getters are called unqualified.
 */
package app.chat.parse;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.chat.events.ChatRequest.Batch;
import app.chat.events.EventFilter;
import app.chat.type.ChatType;
import app.log.AsyncLog;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

final class GroupCallParser extends Settings
{
	public static Optional<EventFilter> parse(final Config message)
	{
		Optional<EventFilter> result = Optional.absent();

		final Config subConfig = getChildConfig(message, "mcc");

		if (!subConfig.isEmpty())
		{
			final Optional<Long> chatRevision = getLongOptional(subConfig, "cs");

			final Optional<List<Batch>> batches = parseMemberList(subConfig);

			result = Optional.of(new EventFilter(chatRevision, batches));
		}

		return result;
	}

	private static Batch parseMember(final Config config)
	{
		// The raw "rmtp" int is mapped through ChatType.from before the batch is built.
		final ChatType chatType = ChatType.from(getIntOrNegativeOne(config, "rmtp"));

		final long referId = getLong(config, "referid");

		// A HashSet drops repeated ids and keeps no order, so "mcs" entries 5, 5, 7 give the set
		// {5, 7}.
		final Set<Long> memberList = new HashSet<>();

		if (config.has("mcs"))
		{
			final ConfigArray array = getConfigArray(config, "mcs");
			for (int i = 0; i < array.length(); i++)
			{
				// Entries that are not numbers are logged and skipped
				try
				{
					// Each entry goes through its string form, so an entry reading "42" yields
					// 42L, while "4.2" or "abc" throws NumberFormatException.
					final long item = Long.parseLong(array.get(i).toString());
					memberList.add(item);
				}
				catch (final Exception e)
				{
					AsyncLog.exception(e);
				}
			}
		}

		return new Batch(chatType, referId, memberList);
	}

	private static Optional<List<Batch>> parseMemberList(final Config config)
	{
		final Optional<List<Batch>> result;

		final ConfigArray array = getConfigArray(config, "csl");

		// An empty "csl" gives absent rather than an empty list; a non-empty array adds one batch
		// per entry, so a present list is never empty.
		if (array.isEmpty())
		{
			result = Optional.absent();
		}
		else
		{
			result = Optional.<List<Batch>> of(parseMemberArray(array));
		}

		return result;
	}

	private static List<Batch> parseMemberArray(final ConfigArray array)
	{
		final List<Batch> list = new ArrayList<>();
		for (int index = 0; index < array.length(); index++)
		{
			final Config config = getConfig(array, index);

			final Batch item = parseMember(config);

			list.add(item);
		}
		return list;
	}
}

/*
 * Reads the optional "omcc" section into a SyncState made of the "cs" version and a list of
 * entries from "csl". Each entry holds a chat type from "rmtp", a "referid" and a map of counts.
 * parseCallCounts builds that map from the "mscsl" array, keyed by each item's "mscs" long with
 * its "cnt" int as the value.
 */
package app.chat.parse;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigLoader;
import app.settings3.Settings;
import app.sync3.SyncState;

final class OmcParser extends ConfigLoader
{
	public static Optional<SyncState> parse(final Config config)
	{
		Optional<SyncState> state = Optional.absent();
		final Config subConfig = Settings.getChildConfig(config, "omcc");
		if (!subConfig.isEmpty())
		{
			final long version = Settings.getLong(subConfig, "cs");
			// orNull passes null to SyncState when "csl" is missing; a present but empty "csl"
			// gives an empty list instead.
			final List<SyncState.SyncEntry> callSessionList = parseCallSessionList(subConfig).orNull();
			state = Optional.of(new SyncState(version, callSessionList));
		}
		return state;
	}

	private static List<SyncState.SyncEntry> parseCallSessions(final ConfigArray array)
	{
		final List<SyncState.SyncEntry> items = new ArrayList<>();
		for (int i = 0; i < array.length(); i++)
		{
			final Config config = Settings.getConfig(array, i);
			final int mediaType = Settings.getIntOrNegativeOne(config, "rmtp");
			final long referId = Settings.getLong(config, "referid");
			final Map<Long, Integer> unseenCounts = parseCallCounts(config);
			final ChatType chatType = ChatType.from(mediaType);
			final SyncState.SyncEntry item = new SyncState.SyncEntry(chatType, referId, unseenCounts);
			items.add(item);
		}
		return items;
	}

	private static Optional<List<SyncState.SyncEntry>> parseCallSessionList(final Config config)
	{
		// The has check is what separates a missing key (absent) from an empty array (an empty
		// list).
		return config.has("csl") ? Optional.of(parseCallSessions(Settings.getConfigArray(config, "csl"))) : Optional
				.<List<SyncState.SyncEntry>> absent();
	}

	private static Map<Long, Integer> parseCallCounts(final Config config)
	{
		final Map<Long, Integer> unseenCounts = new HashMap<>();
		final ConfigArray array2 = Settings.getConfigArray(config, "mscsl");
		{
			for (int j = 0; j < array2.length(); j++)
			{
				final Config config2 = Settings.getConfig(array2, j);
				final long startTime = Settings.getLong(config2, "mscs");
				final int count = Settings.getIntOrNegativeOne(config2, "cnt");
				// Repeated "mscs" keys overwrite each other, so items (100, 2) then (100, 5) leave
				// the single mapping 100 -> 5.
				unseenCounts.put(startTime, count);
			}
		}
		return unseenCounts;
	}
}

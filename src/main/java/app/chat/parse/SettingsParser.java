/*
 * Turns an account settings payload into a TimedValue holding an AccountSnapshot stamped with
 * "cs". parseSettings is public and builds the snapshot from the "ich" child in one pass. It
 * combines the profile, bindings from "bs", a LeveledMode from "scfg", a device-key map from
 * "dtkl", threads and groups. Missing parts fall back differently: bindings become an empty list,
 * while the mode and the device keys become null.
 */
package app.chat.parse;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import app.account.snapshot.AccountSnapshot;
import app.keyboard.codec.ReadStateListCodec;
import app.model.text.ChatMember;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.sync.mode.LeveledMode;
import app.sync.request.RequestBuilder;
import app.sync.value.TimedValue;
import app.api.convert.GroupParser;
import thread.parse.ThreadParser;

public final class SettingsParser
{
	public static TimedValue<AccountSnapshot> parse(final Config config)
	{
		final long timestamp = Settings.getLong(config, "cs");

		// The snapshot comes from the "ich" child, while the timestamp is read from the outer
		// config.
		final AccountSnapshot snapshot = parseSettings(Settings.getChildConfig(config, "ich"));

		return new TimedValue<>(timestamp, snapshot);
	}

	private static ImmutableList<ChatMember> parseBindings(final Config config)
	{
		// A missing "bs" gives an empty list, so the snapshot never holds null bindings.
		return config.has("bs") ? ReadStateListCodec.fromJsonArray(Settings.getConfigArray(config, "bs"))
				: ImmutableList.<ChatMember> of();
	}

	public static AccountSnapshot parseSettings(final Config config)
	{
		return new AccountSnapshot(ProfileParser.parseProfile(config), parseBindings(config), parseConfig(config),
				parseDeviceKeys(config).orNull(), ThreadParser.parseThreads(config), GroupParser.parseGroups(config));
	}

	private static Optional<ImmutableMap<String, String>> parseDeviceKeys(final Config config)
	{
		Optional<ImmutableMap<String, String>> deviceKeys = Optional.absent();
		if (config.has("dtkl"))
		{
			final ConfigArray array = Settings.getConfigArray(config, "dtkl");
			final Map<String, String> map = new HashMap<>();
			for (int index = 0; index < array.length(); index++)
			{
				final Config map2 = Settings.getConfig(array, index);
				final String accountId = Settings.getStringOrEmpty(map2, "uuid");
				final String myDeviceKey = Settings.getStringOrEmpty(map2, "dtk");
				// The map is keyed by "uuid", so a repeated uuid keeps only the "dtk" of its last
				// entry.
				map.put(accountId, myDeviceKey);
			}
			// An empty "dtkl" array also stays absent, so the snapshot gets null both when the key
			// is missing and when the array is empty.
			if (!map.isEmpty())
			{
				deviceKeys = Optional.of(ImmutableMap.copyOf(map));
			}
		}
		return deviceKeys;
	}

	private static LeveledMode parseConfig(final Config config)
	{
		final LeveledMode result;
		final Config subConfig = Settings.getChildConfig(config, "scfg");
		if (!subConfig.isEmpty())
		{
			// RequestBuilder runs only on a non-empty "scfg"; otherwise the snapshot's mode is
			// null.
			result = RequestBuilder.buildRequest(subConfig);
		}
		else
		{
			result = null;
		}
		return result;
	}

}

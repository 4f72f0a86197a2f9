/*
 * Parses a paged list of profiles into an ExtendedPageResult made of a status from "r", a
 * timestamp from "rt" and one item per "data" array entry. Each item is built from the same keys
 * that ProfileParser.parseProfile reads, so a change to the key set usually has to be made in
 * both. A ConfigException while decoding "cmds" is logged and leaves that profile with an empty
 * command list, so the profile is still returned.
 */
package app.chat.parser.message;

import app.chat.model4.ScopedItem;
import app.file.status.ResultStatus;
import app.im.conversation.ExtendedPageResult;
import app.log.AsyncLog;
import app.model.json.CommandListCodec;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.user.model.CredentialsImpl;

import com.google.common.collect.ImmutableList;

public final class ProfileListParser extends Settings
{
	public static ExtendedPageResult parse(final Config config)
	{
		// ResultStatus.from maps the raw int; getIntSwapped takes the key first.
		final ResultStatus status = ResultStatus.from(getIntSwapped("r", config));

		final long timestamp = getLong(config, "rt");

		final ImmutableList<ExtendedPageResult.ExtendedItem> conversations = parseProfiles(getConfigArray(config,
				"data"));

		return new ExtendedPageResult(status, timestamp, conversations);
	}

	private static ExtendedPageResult.ExtendedItem parseProfile(final Config config)
	{
		final long uid = getLong(config, "uid");

		final String username = getStringOrEmpty(config, "un");

		final String unknownName = getStringOrEmpty(config, "unk");

		final String signature = getStringOrEmpty(config, "sig");

		final String portrait = getStringOrEmpty(config, "pt");

		final String description = getStringOrEmpty(config, "des");

		final String py = getStringOrEmpty(config, "py");
		final String pys = getStringOrEmpty(config, "pys");

		final String welcomeMessage = getStringOrEmpty(config, "wmsg");

		final boolean im = getBoolean(config, "im");

		final boolean icrp = getBoolean(config, "icrp");

		final boolean icruc = getBoolean(config, "icruc");

		final String hiddenMode = getStringOrEmpty(config, "ihm");

		final boolean ifb = getBoolean(config, "ifb");

		// This empty list is the value kept when CommandListCodec throws.
		ImmutableList<ScopedItem> commands = ImmutableList.of();
		try
		{
			commands = CommandListCodec.parseCommands(getConfigArray(config, "cmds"));
		}
		catch (final ConfigException e)
		{
			AsyncLog.exception(e);
		}

		// "unk", "py" and "pys" are grouped into CredentialsImpl in that order. The remaining
		// arguments are positional, so their order must match the ExtendedItem constructor.
		return new ExtendedPageResult.ExtendedItem(uid, username, new CredentialsImpl(unknownName, py, pys),
				signature, portrait, description, welcomeMessage, im, icrp, icruc, hiddenMode, ifb, commands);
	}

	private static ImmutableList<ExtendedPageResult.ExtendedItem> parseProfiles(final ConfigArray array)
	{
		final ImmutableList.Builder<ExtendedPageResult.ExtendedItem> builder = new ImmutableList.Builder<>();
		// Items keep the order of the "data" array.
		for (int index = 0; index < array.length(); index++)
		{
			final Config config = getConfig(array, index);
			final ExtendedPageResult.ExtendedItem entry = parseProfile(config);
			builder.add(entry);
		}
		return builder.build();
	}
}

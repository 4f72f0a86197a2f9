/*
 * Parses a single profile response into a ConversationResult. The status comes from "r" via
 * BotPresenceCode.from, and the profile comes from the "data" child. The profile is read with the
 * same keys and the same fallback for commands as ProfileListParser.
 */
package app.chat.parser.message;

import app.im.code.BotPresenceCode;
import app.im.conversation.ConversationInfo;
import app.im.conversation.ConversationResult;
import app.chat.model4.ScopedItem;
import app.log.AsyncLog;
import app.model.json.CommandListCodec;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.user.model.CredentialsImpl;

import com.google.common.collect.ImmutableList;

public final class ProfileParser extends Settings
{
	public static ConversationResult parse(final Config config)
	{
		final BotPresenceCode status = BotPresenceCode.from(getIntSwapped("r", config));
		// Here "data" is one child object; in ProfileListParser it is an array of profiles.
		final Config child = getChildConfig(config, "data");

		final ConversationInfo info = parseProfile(child);

		return new ConversationResult(status, info);
	}

	private static ConversationInfo parseProfile(final Config config)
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

		// Stays empty when parsing "cmds" throws, so a bad command list never drops the profile.
		ImmutableList<ScopedItem> commands = ImmutableList.of();
		try
		{
			commands = CommandListCodec.parseCommands(getConfigArray(config, "cmds"));
		}
		catch (final ConfigException e)
		{
			AsyncLog.exception(e);
		}

		// The arguments are positional and must keep the ConversationInfo constructor order, with
		// "unk", "py" and "pys" grouped into CredentialsImpl.
		return new ConversationInfo(uid, username, new CredentialsImpl(unknownName, py, pys), signature, portrait,
				description, welcomeMessage, im, icrp, icruc, hiddenMode, ifb, commands);
	}
}

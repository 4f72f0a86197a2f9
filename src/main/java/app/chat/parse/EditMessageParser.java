/*
 * Reads the optional "edtmsg" section into a list of member events stamped with a change set. The
 * result is absent when the child config is empty; otherwise "cs" and the events parsed from
 * "msgl" are paired in a TimedValue.
 */
package app.chat.parse;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import app.chat.event3.MemberEvent;
import app.message.parse.MessageParser;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.sync.value.TimedValue;

public final class EditMessageParser
{
	public static Optional<TimedValue<ImmutableList<MemberEvent>>> parse(final Config config)
	{
		Optional<TimedValue<ImmutableList<MemberEvent>>> memberEventList = Optional.absent();

		final Config child = Settings.getChildConfig(config, "edtmsg");
		if (!child.isEmpty())
		{
			// Held as a primitive long, so the TimedValue's change set has no null case.
			final long changeSet = Settings.getLong(child, "cs");
			final ConfigArray array = Settings.getConfigArray(child, "msgl");
			final ImmutableList<MemberEvent> messageItems = MessageParser.parseMessages(array);
			final TimedValue<ImmutableList<MemberEvent>> item = new TimedValue<>(changeSet, messageItems);
			memberEventList = Optional.of(item);
		}

		return memberEventList;
	}
}

/*
 * Builds an ExtendedConversation from one Config by reading short keys through the Settings
 * helpers and passing them by position to its constructor. Private helpers parse the grouped
 * fields: the two contact name triples, the country code and id pair, and the command list. Each
 * contact and the pair yield absent unless all their keys exist, and orNull turns absent into a
 * null argument. Parse failures are logged through AsyncLog instead of thrown.
 */
package app.message.codec2;

import app.chat.model4.ScopedItem;
import app.event2.ExtendedConversation;
import app.geo.Countdown;
import app.geo.CountdownInfo;
import app.group.info.DefaultValues;
import app.log.AsyncLog;
import app.model.json.CommandListCodec;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.user.model.Credentials;
import app.user.model.CredentialsImpl;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class MessageParser extends Settings {

    private static ImmutableList<ScopedItem> parseCommands(Config config) {
        // Stays null when the key is missing or parsing throws, so the conversation gets null, not
        // an empty list.
        ImmutableList<ScopedItem> items = null;
        if (Settings.hasKey(config, "cmds")) {
            try {
                items = CommandListCodec.parseCommands(Settings.getConfigArray(config, "cmds"));
            } catch (ConfigException e) {
                AsyncLog.exception(e);
            }
        }
        return items;
    }

    private static Optional<CountdownInfo> parseSenderKey(Config config) {
        CountdownInfo info;
        Optional<CountdownInfo> optional = Optional.absent();
        Optional<String> countryOptional = Settings.getStringOptional(config, "cc");
        Optional<String> maxIdOptional = Settings.getStringOptional(config, "mid");
        // With only one of the two keys present the result is absent, and the conversation gets
        // null.
        if (countryOptional.isPresent() && maxIdOptional.isPresent()) {
            // Falls back to the default value when either field is empty or not a number
            info = DefaultValues.getInstance();
            if (!countryOptional.get().isEmpty() && !maxIdOptional.get().isEmpty()) {
                try {
                    // Both numbers are parsed before info is replaced, so "12" with "345" yields
                    // Countdown(12, 345), while a bad second value keeps the default even if the
                    // first one parsed.
                    int countryCode = Integer.parseInt(countryOptional.get());
                    long maxId = Long.parseLong(maxIdOptional.get());
                    info = new Countdown(countryCode, maxId);
                } catch (NumberFormatException e) {
                    AsyncLog.exception(e);
                }
            }
            optional = Optional.of(info);
        }
        return optional;
    }

    private static Optional<Credentials> parseUnknownContact(Config config) {
        Optional<Credentials> optional = Optional.absent();
        Optional<String> nameOptional = Settings.getStringOptional(config, "unk");
        Optional<String> latinOptional = Settings.getStringOptional(config, "py");
        Optional<String> honorificOptional = Settings.getStringOptional(config, "pys");
        // All three keys must be present; if any one is missing the result is absent, even when
        // the other two exist.
        return (nameOptional.isPresent() && latinOptional.isPresent() && honorificOptional.isPresent())
                ? Optional.of(new CredentialsImpl(nameOptional.get(), latinOptional.get(), honorificOptional.get()))
                : optional;
    }

    private static Optional<Credentials> parseRemarkContact(Config config) {
        Optional<Credentials> optional = Optional.absent();
        Optional<String> remarkOptional = Settings.getStringOptional(config, "rmk");
        Optional<String> remarkLatinOptional = Settings.getStringOptional(config, "rmkpy");
        Optional<String> remarkHonorificOptional = Settings.getStringOptional(config, "rmkpys");
        // Same all-or-nothing rule as parseUnknownContact, applied to the remark keys.
        return (remarkOptional.isPresent() && remarkLatinOptional.isPresent() && remarkHonorificOptional.isPresent())
                ? Optional.of(new CredentialsImpl(remarkOptional.get(), remarkLatinOptional.get(), remarkHonorificOptional.get()))
                : optional;
    }

    public static ExtendedConversation parseCommand(Config config) {
        long id = Settings.getLong(config, "uid");
        // Arguments are positional, so their order must match the constructor's parameters; uid is
        // read directly, not through an Optional or a null-returning variant.
        return new ExtendedConversation(
                id,
                Settings.getIntegerOrNull(config, "tp"),
                Settings.getStringOrEmpty(config, "des"),
                Settings.getBooleanObject(config, "ib"),
                Settings.getStringOrNull(config, "sig"),
                Settings.getStringOrNull(config, "pt"),
                parseUnknownContact(config).orNull(),
                Settings.getBooleanObject(config, "ic"),
                Settings.getStringOrNull(config, "un"),
                Settings.getBooleanObject(config, "rmv"),
                parseRemarkContact(config).orNull(),
                parseSenderKey(config).orNull(),
                Settings.getLongOptional(config, "seq").orNull(),
                Settings.getStringOrNull(config, "wmsg"),
                Settings.getBooleanObject(config, "im"),
                Settings.getBooleanObject(config, "icrp"),
                Settings.getBooleanObject(config, "icruc"),
                Settings.getStringOrNull(config, "ihm"),
                Settings.getBooleanObject(config, "ifb"),
                parseCommands(config),
                Settings.getIntOrZero(config, "age"),
                Settings.getIntOrZero(config, "sex"),
                Settings.getIntOrZero(config, "csl"),
                Settings.getStringOrEmpty(config, "rg"),
                Settings.getStringOrEmpty(config, "tag")
        );
    }
}

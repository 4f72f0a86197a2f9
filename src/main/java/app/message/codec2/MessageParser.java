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
import app.settings3.Settings2;
import app.user.model.Credentials;
import app.user.model.CredentialsImpl;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class MessageParser extends Settings2 {

    /**
     * Returns null, not an empty list, when "cmds" is missing or fails to parse; the parse error
     * is only logged.
     */
    private static ImmutableList<ScopedItem> parseCommands(Config config) {
        ImmutableList<ScopedItem> items = null;
        if (Settings2.hasKey(config, "cmds")) {
            try {
                items = CommandListCodec.parseCommands(Settings2.getConfigArray(config, "cmds"));
            } catch (ConfigException e) {
                AsyncLog.exception(e);
            }
        }
        return items;
    }

    /**
     * Absent unless both "cc" and "mid" are present; once both are present a value is always
     * returned. For example "cc" = "7" and "mid" = "42" give Countdown(7, 42).
     */
    private static Optional<CountdownInfo> parseSenderKey(Config config) {
        CountdownInfo info;
        Optional<CountdownInfo> optional = Optional.absent();
        Optional<String> countryOptional = Settings2.getStringOptional(config, "cc");
        Optional<String> maxIdOptional = Settings2.getStringOptional(config, "mid");
        if (countryOptional.isPresent() && maxIdOptional.isPresent()) {
            // Falls back to the default value when either field is empty or not a number
            info = DefaultValues.getInstance();
            if (!countryOptional.get().isEmpty() && !maxIdOptional.get().isEmpty()) {
                try {
                    // A "cc" outside int range or a "mid" outside long range also throws
                    // NumberFormatException and keeps the default.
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

    /**
     * All three of "unk", "py" and "pys" must be present; any one missing yields absent rather
     * than a partial CredentialsImpl.
     */
    private static Optional<Credentials> parseUnknownContact(Config config) {
        Optional<Credentials> optional = Optional.absent();
        Optional<String> nameOptional = Settings2.getStringOptional(config, "unk");
        Optional<String> latinOptional = Settings2.getStringOptional(config, "py");
        Optional<String> honorificOptional = Settings2.getStringOptional(config, "pys");
        return (nameOptional.isPresent() && latinOptional.isPresent() && honorificOptional.isPresent())
                ? Optional.of(new CredentialsImpl(nameOptional.get(), latinOptional.get(), honorificOptional.get()))
                : optional;
    }

    /**
     * Same all-or-nothing rule as parseUnknownContact, over "rmk", "rmkpy" and "rmkpys".
     */
    private static Optional<Credentials> parseRemarkContact(Config config) {
        Optional<Credentials> optional = Optional.absent();
        Optional<String> remarkOptional = Settings2.getStringOptional(config, "rmk");
        Optional<String> remarkLatinOptional = Settings2.getStringOptional(config, "rmkpy");
        Optional<String> remarkHonorificOptional = Settings2.getStringOptional(config, "rmkpys");
        return (remarkOptional.isPresent() && remarkLatinOptional.isPresent() && remarkHonorificOptional.isPresent())
                ? Optional.of(new CredentialsImpl(remarkOptional.get(), remarkLatinOptional.get(), remarkHonorificOptional.get()))
                : optional;
    }

    /**
     * Argument order must match the ExtendedConversation constructor exactly; many neighbouring
     * arguments share a type, so a swap still compiles.
     */
    public static ExtendedConversation parseCommand(Config config) {
        long id = Settings2.getLong(config, "uid");
        return new ExtendedConversation(
                id,
                Settings2.getIntegerOrNull(config, "tp"),
                Settings2.getStringOrEmpty(config, "des"),
                Settings2.getBooleanObject(config, "ib"),
                Settings2.getStringOrNull(config, "sig"),
                Settings2.getStringOrNull(config, "pt"),
                parseUnknownContact(config).orNull(),
                Settings2.getBooleanObject(config, "ic"),
                Settings2.getStringOrNull(config, "un"),
                Settings2.getBooleanObject(config, "rmv"),
                parseRemarkContact(config).orNull(),
                parseSenderKey(config).orNull(),
                Settings2.getLongOptional(config, "seq").orNull(),
                Settings2.getStringOrNull(config, "wmsg"),
                Settings2.getBooleanObject(config, "im"),
                Settings2.getBooleanObject(config, "icrp"),
                Settings2.getBooleanObject(config, "icruc"),
                Settings2.getStringOrNull(config, "ihm"),
                Settings2.getBooleanObject(config, "ifb"),
                parseCommands(config),
                Settings2.getIntOrZero(config, "age"),
                Settings2.getIntOrZero(config, "sex"),
                Settings2.getIntOrZero(config, "csl"),
                Settings2.getStringOrEmpty(config, "rg"),
                Settings2.getStringOrEmpty(config, "tag")
        );
    }
}

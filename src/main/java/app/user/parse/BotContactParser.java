package app.user.parse;

import app.settings3.ConfigException;
import app.settings3.Settings;
import app.settings3.Config;
import app.log.AsyncLog;
import app.user.model.Credentials;
import app.user.model.CredentialsImpl;
import app.chat.model4.ScopedItem;
import app.model.account.BotMessage;
import app.model.json.CommandListCodec;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * Builds a BotMessage from one entry of the contact sync user list. It reads the same name and
 * remark keys as GeneralContactParser, plus fields only bots have.
 */
public final class BotContactParser extends Settings {
    /**
     * A remark is kept only when "rmk", "rmkpy" and "rmkpys" are all present. If any one is
     * missing, the whole remark is dropped.
     */
    private static Optional<Credentials> parseRemarkName(Config json) {
        Optional absent = Optional.absent();
        Optional<String> remark = Settings.getStringOptional(json, "rmk");
        Optional<String> remarkPinyin = Settings.getStringOptional(json, "rmkpy");
        Optional<String> remarkPinyinShort = Settings.getStringOptional(json, "rmkpys");
        // An empty remark counts as no remark
        return remark.isPresent() && remarkPinyin.isPresent() && remarkPinyinShort.isPresent() && !remark.get().isEmpty()
                ? Optional.of(new CredentialsImpl(remark.get(), remarkPinyin.get(), remarkPinyinShort.get())) : absent;
    }

    public static BotMessage parse(Config json) {
        long uid = Settings.getLong(json, "uid");
        Credentials name = parseName(json);
        String userName = Settings.getStringOrEmpty(json, "un");
        String portrait = Settings.getStringOrEmpty(json, "pt");
        String signature = Settings.getStringOrEmpty(json, "sig");
        String description = Settings.getStringOrEmpty(json, "des");
        boolean ib = Settings.getBoolean(json, "ib");
        String welcomeMessage = Settings.getStringOrEmpty(json, "wmsg");
        boolean im = Settings.getBoolean(json, "im");
        boolean icrp = Settings.getBoolean(json, "icrp");
        boolean icruc = Settings.getBoolean(json, "icruc");
        String ihm = Settings.getStringOrEmpty(json, "ihm");
        boolean ifb = Settings.getBoolean(json, "ifb");
        boolean ic = Settings.getBoolean(json, "ic");
        boolean rmv = Settings.getBoolean(json, "rmv");
        ImmutableList<ScopedItem> commands = parseCommands(json);
        long seq = Settings.getLong(json, "seq");
        // A missing or incomplete remark reaches BotMessage as null, not as an empty Credentials.
        return new BotMessage(uid, name, userName, portrait, signature, description, ib, parseRemarkName(json).orNull(),
                welcomeMessage, im, icrp, icruc, ihm, ifb, ic, rmv, commands, seq);
    }

    /**
     * A ConfigException while reading "cmds" is logged and yields an empty list, so the rest of the
     * contact is still built.
     */
    private static ImmutableList<ScopedItem> parseCommands(Config json) {
        ImmutableList<ScopedItem> commands = ImmutableList.of();
        try {
            commands = CommandListCodec.parseCommands(Settings.getConfigArray(json, "cmds"));
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
        return commands;
    }

    private static Credentials parseName(Config json) {
        String name = Settings.getStringOrEmpty(json, "unk");
        String pinyin = Settings.getStringOrEmpty(json, "py");
        String pinyinShort = Settings.getStringOrEmpty(json, "pys");
        return new CredentialsImpl(name, pinyin, pinyinShort);
    }
}

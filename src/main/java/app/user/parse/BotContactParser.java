package app.user.parse;

import app.base.common.lib.json.JsonException;
import app.base.common.lib.json.JsonHelper;
import app.base.common.lib.json.JsonObject;
import app.log.Log2;
import app.base.common.lib.model.user.NameInfo;
import app.base.common.lib.model.user.NameInfoImpl;
import com.melnorix.talkmessage.bot.command.BotCommand;
import app.im.core.data.bot.command.BotCommandParser;
import app.model.api.impl.remote.result.sync.contact.BotContact;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * Builds a BotContact from one entry of the contact sync user list. It reads the same name and
 * remark keys as GeneralContactParser, plus fields only bots have.
 */
public final class BotContactParser extends JsonHelper {
    /**
     * A remark is kept only when "rmk", "rmkpy" and "rmkpys" are all present. If any one is
     * missing, the whole remark is dropped.
     */
    private static Optional<NameInfo> parseRemarkName(JsonObject json) {
        Optional absent = Optional.absent();
        Optional<String> remark = JsonHelper.optString(json, "rmk");
        Optional<String> remarkPinyin = JsonHelper.optString(json, "rmkpy");
        Optional<String> remarkPinyinShort = JsonHelper.optString(json, "rmkpys");
        // An empty remark counts as no remark
        return remark.isPresent() && remarkPinyin.isPresent() && remarkPinyinShort.isPresent() && !remark.get().isEmpty()
                ? Optional.of(new NameInfoImpl(remark.get(), remarkPinyin.get(), remarkPinyinShort.get())) : absent;
    }

    public static BotContact parse(JsonObject json) {
        long uid = JsonHelper.getLong(json, "uid");
        NameInfo name = parseName(json);
        String userName = JsonHelper.getString(json, "un");
        String portrait = JsonHelper.getString(json, "pt");
        String signature = JsonHelper.getString(json, "sig");
        String description = JsonHelper.getString(json, "des");
        boolean ib = JsonHelper.getBoolean(json, "ib");
        String welcomeMessage = JsonHelper.getString(json, "wmsg");
        boolean im = JsonHelper.getBoolean(json, "im");
        boolean icrp = JsonHelper.getBoolean(json, "icrp");
        boolean icruc = JsonHelper.getBoolean(json, "icruc");
        String ihm = JsonHelper.getString(json, "ihm");
        boolean ifb = JsonHelper.getBoolean(json, "ifb");
        boolean ic = JsonHelper.getBoolean(json, "ic");
        boolean rmv = JsonHelper.getBoolean(json, "rmv");
        ImmutableList<BotCommand> commands = parseCommands(json);
        long seq = JsonHelper.getLong(json, "seq");
        // A missing or incomplete remark reaches BotContact as null, not as an empty NameInfo.
        return new BotContact(uid, name, userName, portrait, signature, description, ib, parseRemarkName(json).orNull(),
                welcomeMessage, im, icrp, icruc, ihm, ifb, ic, rmv, commands, seq);
    }

    /**
     * A JsonException while reading "cmds" is logged and yields an empty list, so the rest of the
     * contact is still built.
     */
    private static ImmutableList<BotCommand> parseCommands(JsonObject json) {
        ImmutableList<BotCommand> commands = ImmutableList.of();
        try {
            commands = BotCommandParser.parseList(JsonHelper.getArray(json, "cmds"));
        } catch (JsonException e) {
            Log2.exception(e);
        }
        return commands;
    }

    private static NameInfo parseName(JsonObject json) {
        String name = JsonHelper.getString(json, "unk");
        String pinyin = JsonHelper.getString(json, "py");
        String pinyinShort = JsonHelper.getString(json, "pys");
        return new NameInfoImpl(name, pinyin, pinyinShort);
    }
}

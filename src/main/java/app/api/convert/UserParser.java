package app.api.convert;

import app.group.detail.Role;
import app.model.conversation.GeneralConversation;
import app.settings3.Config;
import app.settings3.Settings2;
import app.user.model.CredentialsImpl;

/**
 * Builds a GeneralConversation from a member or contact Config, with the keys the bot profile
 * parser uses for the same fields plus the general user's remark, age, gender, csl, region and tag.
 * Missing keys take the Settings2 defaults; the boxed numbers are null when absent.
 */
public final class UserParser {
    public static GeneralConversation parseUser(Config json) {
        return new GeneralConversation(Settings2.getLong(json, "uid"),
                new CredentialsImpl(Settings2.getStringOrEmpty(json, "unk"), Settings2.getStringOrEmpty(json, "py"),
                        Settings2.getStringOrEmpty(json, "pys")),
                Settings2.getStringOrEmpty(json, "pt"), Settings2.getStringOrEmpty(json, "sig"),
                Settings2.getStringOrEmpty(json, "un"), Settings2.getStringOrEmpty(json, "des"),
                Settings2.getLong(json, "jrtms"), Settings2.getStringOrEmpty(json, "rmk"),
                Settings2.getLong(json, "mtexprtm"), Settings2.getBoolean(json, "isfllw"),
                Role.from(Settings2.getIntOrNegativeOne(json, "rmprmssn")),
                Settings2.getIntOptional(json, "age").orNull(), Settings2.getIntOptional(json, "sex").orNull(),
                Settings2.getIntOptional(json, "csl").orNull(), Settings2.getStringOrEmpty(json, "rg"),
                Settings2.getStringOrEmpty(json, "tag"));
    }
}

package app.api.convert;

import app.group.detail.Role;
import app.model.conversation.GeneralConversation;
import app.settings3.Config;
import app.settings3.Settings;
import app.user.model.CredentialsImpl;

/**
 * Builds a GeneralConversation from a member or contact Config, with the keys the bot profile
 * parser uses for the same fields plus the general user's remark, age, gender, csl, region and tag.
 * Missing keys take the Settings defaults; the boxed numbers are null when absent.
 */
public final class UserParser {
    public static GeneralConversation parseUser(Config json) {
        return new GeneralConversation(Settings.getLong(json, "uid"),
                new CredentialsImpl(Settings.getStringOrEmpty(json, "unk"), Settings.getStringOrEmpty(json, "py"),
                        Settings.getStringOrEmpty(json, "pys")),
                Settings.getStringOrEmpty(json, "pt"), Settings.getStringOrEmpty(json, "sig"),
                Settings.getStringOrEmpty(json, "un"), Settings.getStringOrEmpty(json, "des"),
                Settings.getLong(json, "jrtms"), Settings.getStringOrEmpty(json, "rmk"),
                Settings.getLong(json, "mtexprtm"), Settings.getBoolean(json, "isfllw"),
                Role.from(Settings.getIntOrNegativeOne(json, "rmprmssn")),
                Settings.getIntOptional(json, "age").orNull(), Settings.getIntOptional(json, "sex").orNull(),
                Settings.getIntOptional(json, "csl").orNull(), Settings.getStringOrEmpty(json, "rg"),
                Settings.getStringOrEmpty(json, "tag"));
    }
}

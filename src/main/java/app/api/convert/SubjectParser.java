package app.api.convert;

import app.conversation.model2.BotConversation;
import app.conversation.model2.Conversation;
import app.conversation.model2.GeneralConversation;
import app.conversation.model2.UnknownConversation;
import app.settings3.Config;
import app.settings3.Settings;
import app.user.model.User;

/**
 * Reads one member of a group's member list ("jml"): "uid", and by the user type "tp" a general
 * user (name "unk", avatar "pt", signature "sig", remark "rmk") or a bot (the same without remark);
 * any other type keeps the id alone. "jrtms" is the time the member joined.
 */
public final class SubjectParser {
    public static Conversation parseSubject(Config config) {
        long uid = Settings.getLong(config, "uid");
        long joinTime = Settings.getLong(config, "jrtms");
        switch (User.UserType.from(Settings.getIntOrNegativeOne(config, "tp"))) {
            case GENERAL:
                return new GeneralConversation(uid, Settings.getStringOrEmpty(config, "unk"),
                        Settings.getStringOrEmpty(config, "pt"), Settings.getStringOrEmpty(config, "sig"), joinTime,
                        Settings.getStringOrEmpty(config, "rmk"), null);
            case BOT:
                return new BotConversation(uid, Settings.getStringOrEmpty(config, "unk"),
                        Settings.getStringOrEmpty(config, "pt"), Settings.getStringOrEmpty(config, "sig"), joinTime);
            default:
                return new UnknownConversation(uid, joinTime);
        }
    }
}

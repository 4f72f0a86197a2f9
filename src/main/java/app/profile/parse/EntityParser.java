/*
 * Chooses the conversation model for one user Config by its "tp" user type: ordinary contacts go
 * to UserParser, bots go to ProfileParser, and any other type becomes an UnknownConversation
 * holding only the uid.
 */
package app.profile.parse;

import app.api.convert.UserParser;
import app.model.conversation.BaseConversation;
import app.model.conversation.UnknownConversation;
import app.settings3.Config;
import app.settings3.Settings;
import app.user.model.User;

public final class EntityParser {
    public static BaseConversation parseItem(Config json) {
        int type = Settings.getIntOrNegativeOne(json, "tp");
        User.UserType userType = User.UserType.from(type);
        BaseConversation conversation;
        switch (userType) {
            case GENERAL:// 个人联系人
                conversation = UserParser.parseUser(json);
                break;
            case BOT:// 机器人信息
                conversation = ProfileParser.parseProfile(json);
                break;
            default:// 尚不支持的类型
                conversation = parseUserEntity(json);
                break;
        }
        return conversation;
    }

    /**
     * Only "uid" is read, so every other field in the Config is discarded for these types.
     */
    private static UnknownConversation parseUserEntity(Config json) {
        long uid = Settings.getLong(json, "uid");
        return new UnknownConversation(uid);
    }
}

/*
 * Parses one user object from wrapped JSON and hands the caller's ContentHolder a single
 * ContentData built from it. readUser reads each field on its own; the optional string fields
 * become nulls through orNull, while the rest come through their typed getters.
 */
package user.parse;

import app.content.message.ContentHolder;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.user.model.CredentialsImpl;
import app.user.model.User;

import com.google.common.base.Optional;

public final class UserParser extends ConfigParser {

    public static void parseUser (String json, ContentHolder holder) throws ConfigException {
        final Config config = ConfigParser.unwrap(ConfigParser.parseWrapped(json));
        holder.setData(readUser(config));
    }

    private static ContentHolder.ContentData readUser (Config config) {
        final long id = Settings.getLong(config, "uid");
        // The numeric type code is read with getIntOrNegativeOne and converted by
        // User.UserType.from.
        final User.UserType type = User.UserType.from(Settings.getIntOrNegativeOne(config, "tp"));
        final String name = Settings.getStringOrEmpty(config, "unk");
        final String short_name = Settings.getStringOrEmpty(config, "py");
        final String pinyin = Settings.getStringOrEmpty(config, "pys");
        // The name, short name and pinyin strings are grouped into one credentials object rather
        // than passed to the constructor separately.
        final CredentialsImpl credentials = new CredentialsImpl(name, short_name, pinyin);
        final Optional<String> phone = Settings.getStringOptional(config, "pt");
        final String region = Settings.getStringOrEmpty(config, "sig");
        final Optional<String> login = Settings.getStringOptional(config, "un");
        final Optional<String> about = Settings.getStringOptional(config, "des");
        // Age, sex and level are read with getIntOrZero and held as Integer for the constructor.
        final Integer age = Settings.getIntOrZero(config, "age");
        final Integer sex = Settings.getIntOrZero(config, "sex");
        final Integer level = Settings.getIntOrZero(config, "csl");
        final String direction = Settings.getStringOrEmpty(config, "rg");
        final String chatbox = Settings.getStringOrEmpty(config, "tag");
        // Phone, login and description may be null here, since orNull returns null for an absent
        // Optional; the other strings come from getStringOrEmpty.
        return new ContentHolder.ContentData(
                id, type,
                credentials, phone.orNull(),
                region, login.orNull(), about.orNull(),
                age, sex, level, direction, chatbox
        );
    }
}

/*
 * Serializes a UserSelector by dispatching on its type. A user-id selector yields a single "tuid"
 * long and a username selector yields a single "tun" string, so the resulting Config always
 * carries exactly one of those keys.
 */
package app.codec.target;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.selector.UserIdSelector;
import app.user.selector.UserSelector;
import app.user.selector.UsernameSelector;

public final class UserTargetCodec {
    private static Config toJsonUser(UserIdSelector userTarget) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("tuid", userTarget.getEntityId());
        return builder.build();
    }

    private static Config toJsonNamed(UsernameSelector namedTarget) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("tun", namedTarget.getUsername());
        return builder.build();
    }

    public static Config toJson(UserSelector userTarget) {
        // Only BY_USER_ID takes the id path; every other type is cast to UsernameSelector. The
        // cast succeeds only when getType agrees with the selector's concrete class.
        return (UserSelector.SelectorType.BY_USER_ID == userTarget.getType()) ? toJsonUser((UserIdSelector) userTarget) : toJsonNamed((UsernameSelector) userTarget);
    }
}

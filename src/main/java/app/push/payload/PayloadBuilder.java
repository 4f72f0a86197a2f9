package app.push.payload;

import app.config.ConfigBuilder;
import app.settings3.Config;
import app.user.selector.AccountQuery;

/**
 * Body of the contact calls (ct/ao, searchContentAddPerson). An AccountQuery carries either a name
 * with a phone number ("n", "m") or a name with a user id and the chat's self-destruct time
 * ("n", "fuid", "sdt").
 */
public final class PayloadBuilder {

    private PayloadBuilder() {
    }

    public static Config buildParams(AccountQuery query) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("n", query.getEmail());
        if (query.getUserId() > 0) {
            builder.putLong("fuid", query.getUserId());
            builder.putInt("sdt", query.getAttempts());
        } else {
            builder.putString("m", query.getUsername());
        }
        return builder.build();
    }
}

/*
 * Serializes an AccountList as a Config holding one array under "mids". buildMembers uses static
 * helpers inherited from ConfigLoader to turn each account into an object with its name under "n"
 * and its signed payload under "m". toJson then wraps that array with a ConfigBuilder.
 */
package app.codec.target;

import app.event2.EventRecord;
import app.geo.CountdownInfo;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.config.ConfigBuilder;
import app.settings3.ConfigLoader;
import app.user.selector.AccountList;
import app.util.text.TextUtil;

public final class MembersCodec extends ConfigLoader {
    private static ConfigArray buildMembers(AccountList members) {
        ConfigArray array = createArray();
        for (EventRecord record : members.getAccounts()) {
            CountdownInfo countdownInfo = record.getPayload();
            // Accounts whose payload is empty are skipped. If every payload is empty, "mids" is
            // still written, as an empty array.
            if (!countdownInfo.isEmpty()) {
                Config config = createDefaultConfig();
                putString(config, "n", record.getName());
                putString(config, "m", TextUtil.sign(countdownInfo));
                array.put(config);
            }
        }
        return array;
    }

    public static Config toJson(AccountList members) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putArray("mids", buildMembers(members));
        return builder.build();
    }
}

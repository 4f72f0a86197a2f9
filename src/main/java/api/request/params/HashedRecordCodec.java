/*
 * Serializes an AccountProfile: the email goes under "hash", the optional name under "rs", the
 * optional user id under "rid", and the numeric value of the type under "jy".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.AccountProfile;

public final class HashedRecordCodec {
    public static Config toJson(AccountProfile hashedRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("hash", hashedRecord.getEmail());
        // Absent optionals are unwrapped to null with orNull and handed to the nullable putters.
        builder.putNullableString("rs", hashedRecord.getName().orNull());
        builder.putNullableLong("rid", hashedRecord.getUserId().orNull());
        builder.putIntValue("jy", hashedRecord.getType().getValue());
        return builder.build();
    }
}

/*
 * Official account record with no fields of its own; enabled becomes BaseRecord's active flag,
 * value the subtitle and id the extra string.
 */
package app.model.account;

import app.user.model.Credentials;
import app.user.model.User;

public class OfficialRecord extends BaseRecord {

    public OfficialRecord(long timestamp, Credentials handle, String name, String value,
            boolean enabled, String id, String message, boolean visible) {
        super(timestamp, message, handle, name, value, id, enabled, visible);
    }

    @Override public final User.UserType getState() {
        return User.UserType.OFFICIAL;
    }
}

/*
 * Builds a Config with rid from the session id, uid from its owner id, rsn from its name and tp
 * from its kind's int value.
 */
package api.request.params.dynamic;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.session.record.Session;

public final class DynamicUidReasonParams {
    public static Config buildDynamicUidReasonParams(Session session) {
        ConfigBuilder params = new ConfigBuilder();
        params.putLong("rid", session.getId());
        params.putLong("uid", session.getOwnerId());
        // An absent name becomes the empty string, so putText always receives a non-null rsn.
        String rsn = session.getName().or("");
        params.putText("rsn", rsn);
        int tp = session.getKind().getValue();
        params.putInt("tp", tp);

        return params.build();
    }
}

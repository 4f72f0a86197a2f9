/*
 * Builds a dynamic report Config: rid comes from the event id, tp and dytp from the int values of
 * its source and payload, pn from its level, and csr from its optional parent id, with an absent
 * parent passed as null.
 */
package api.request.params.dynamic;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.session.record.Event;

public final class DynamicReportParams {
    public static Config buildDynamicReportParams(Event event) {
        ConfigBuilder params = new ConfigBuilder();
        long rid = event.getId();
        params.putLong("rid", rid);

        int tp = event.getSource().getValue();
        params.putInt("tp", tp);

        int dytp = event.getPayload().getValue();
        params.putInt("dytp", dytp);

        int pn = event.getLevel();
        params.putInt("pn", pn);

        params.putNullableLong("csr", event.getParentId().orNull());

        return params.build();
    }
}

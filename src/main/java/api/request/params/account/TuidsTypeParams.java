/*
 * Sends the filter's ids joined by commas as tuids and its mode's int value as tp; ids 1, 2 and 4
 * give "1,2,4".
 */
package api.request.params.account;

import app.session.model.Filter;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import com.google.common.base.Joiner;

public final class TuidsTypeParams {
    public static Config buildTuidsTypeParams(Filter filter) {
        String tuids = Joiner.on(",").join(filter.getIds());
        ConfigBuilder params = new ConfigBuilder();
        params.putString("tuids", tuids);
        int tp = filter.getMode().getValue();
        params.putInt("tp", tp);
        return params.build();
    }
}

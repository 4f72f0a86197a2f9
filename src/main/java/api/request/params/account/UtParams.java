/*
 * Builds a Config with one ut long from the measure's optional value, using 0 when the value is
 * absent so ut is always sent.
 */
package api.request.params.account;

import app.session.model.Measure;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class UtParams {
    public static Config buildUtParams(Measure measure) {
        ConfigBuilder params = new ConfigBuilder();
        long ut = measure.getValue().or(0L);
        params.putLong("ut", ut);

        return params.build();
    }
}

/*
 * Builds a Config with pn taken from the timing's count.
 */
package api.request.params.account;

import app.session.model.Timing;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class PhoneIdParams {
    public static Config buildPhoneIdParams(Timing timing) {
        ConfigBuilder params = new ConfigBuilder();

        int pn = timing.getCount();
        params.putInt("pn", pn);

        // id is gated on isPositive(); getDuration() is read first regardless, so only the put
        // depends on the flag.
        boolean isPositive = timing.isPositive();
        long id = timing.getDuration();
        params.putLongIf(isPositive, "id", id);

        return params.build();
    }
}

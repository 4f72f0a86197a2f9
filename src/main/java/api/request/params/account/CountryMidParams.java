/*
 * Reads a CountdownInfo from the wrapper and writes its id as cc and its duration as mid, both as
 * decimal strings.
 */
package api.request.params.account;

import app.geo.CountdownInfo;
import app.session.model.Wrapper;
import app.settings3.Config;
import app.settings3.ConfigLoader;

public final class CountryMidParams extends ConfigLoader {
    public static Config buildCountryMidParams(Wrapper wrapper) {
        Config params = createDefaultConfig();

        CountdownInfo mobile = wrapper.getValue();

        // String.valueOf gives the plain decimal form; an id of 42 becomes "42".
        String cc = String.valueOf(mobile.getId());
        String mid = String.valueOf(mobile.getDuration());

        putString(params, "cc", cc);
        putString(params, "mid", mid);

        return params;
    }
}

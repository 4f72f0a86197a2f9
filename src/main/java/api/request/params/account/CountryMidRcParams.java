/*
 * Builds a Config from a named value: its CountdownInfo gives cc as an int and mid as a long, and
 * its name gives rc.
 */
package api.request.params.account;

import app.geo.CountdownInfo;
import app.session.model.NamedValue;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class CountryMidRcParams {
    public static Config buildCountryMidRcParams(NamedValue namedValue) {
        CountdownInfo mobile = namedValue.getValue();
        ConfigBuilder params = new ConfigBuilder();
        {
            int cc = mobile.getId();
            params.putInt("cc", cc);
        }
        {
            long mid = mobile.getDuration();
            params.putLong("mid", mid);
        }
        {
            String rc = namedValue.getName();
            params.putString("rc", rc);
        }
        return params.build();
    }
}

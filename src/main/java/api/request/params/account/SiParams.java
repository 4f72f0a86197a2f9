/*
 * Joins the set's SettingKey items into one comma-separated string of their toString() forms and
 * sends it as si; an empty set gives an empty string.
 */
package api.request.params.account;

import app.session.model.SettingKeySet;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings5.SettingKey;
import com.google.common.base.Joiner;
import com.google.common.collect.Collections2;

public final class SiParams {
    public static Config buildSiParams(SettingKeySet bundle) {
        final String si = Joiner.on(',')
                .join(Collections2.transform(bundle.getItems(), SettingKey::toString));

        ConfigBuilder params = new ConfigBuilder();
        params.putString("si", si);
        return params.build();
    }
}

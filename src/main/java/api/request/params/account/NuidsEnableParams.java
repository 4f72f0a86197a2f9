/*
 * Builds privacy visibility params: en carries the source's int value, and the two id lists are
 * joined with commas into separate keys, each left out when its list is empty.
 */
package api.request.params.account;

import app.session.model.PrivacyVisibilityChange;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import com.google.common.base.Joiner;

public final class NuidsEnableParams {
    public static Config buildNuidsEnableParams(PrivacyVisibilityChange selection) {
        ConfigBuilder params = new ConfigBuilder();
        int en = selection.getSource().getValue();
        params.putInt("en", en);
        // getIds() is sent as anuids and getExcludedIds() as dnuids; ids 5 and 9 join to "5,9".
        if (!selection.getIds().isEmpty()) {
            final String dnuids = Joiner.on(",").join(selection.getIds());
            params.putString("anuids", dnuids);
        }
        if (!selection.getExcludedIds().isEmpty()) {
            final String anuids = Joiner.on(',').join(selection.getExcludedIds());
            params.putString("dnuids", anuids);
        }
        return params.build();
    }
}

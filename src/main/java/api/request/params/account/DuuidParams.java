/*
 * Builds a one-entry Config that sends the title holder's getTitle() string under the key duuid,
 * with no other fields.
 */
package api.request.params.account;

import app.session.model.TitleHolder;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class DuuidParams {
    public static Config buildDuuidParams(TitleHolder titleHolder) {
        ConfigBuilder params = new ConfigBuilder();
        params.putString("duuid", titleHolder.getTitle());
        return params.build();
    }
}

package api.request.params.account;

import app.session.model.Heading;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class UnParams2 {
    public static Config buildUnParams(Heading heading) {
        ConfigBuilder params = new ConfigBuilder();
        // Sends the heading label as un, the same key that UnParams uses.
        params.putString("un", heading.getLabel());
        return params.build();
    }
}

package api.request.params.account;

import app.model3.Label;
import app.session.model.Heading;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class UnParams {
    public static Config buildUnParams(Label label) {
        ConfigBuilder params = new ConfigBuilder();
        // un is always set from the label text.
        params.putString("un", label.getText());
        return params.build();
    }

    public static Config buildUnParams(Heading heading) {
        ConfigBuilder params = new ConfigBuilder();
        // Sends the heading label as un, the same key as the Label form above.
        params.putString("un", heading.getLabel());
        return params.build();
    }
}

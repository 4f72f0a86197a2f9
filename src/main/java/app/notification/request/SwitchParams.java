package app.notification.request;

import app.session.model.SearchQuery;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/** A search by kind: the kind's code ("tp"), the text searched for ("kw") and the page ("pg"). */
public final class SwitchParams {

    public static Config toRequest(SearchQuery search) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", search.getKind().getValue());
        builder.putString("kw", search.getText());
        builder.putInt("pg", search.getPriority());
        return builder.build();
    }
}

package app.status.request;

import app.entry.EntryInfo;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * The entry report body: the entry type's code "type".
 */
public final class StatusParams {

    private StatusParams() {
    }

    public static Config toRequest(EntryInfo entry) {
        return new ConfigBuilder()
                .putInt("type", entry.getType().getValue())
                .build();
    }
}

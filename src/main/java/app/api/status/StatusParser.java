package app.api.status;

import app.model.status.Position;
import app.settings3.Config;
import app.settings3.Settings;

/**
 * Reads the own desktop client's state from a data-change object: the account id "uid" (which
 * UserStateListener compares with the own id), the state "st" and the mute flag "mt" of the
 * desktop client, both 0 when absent.
 */
public final class StatusParser {

    public static Position parseStatus(Config config) {
        return new Position(Settings.getLong(config, "uid"), Settings.getIntOrZero(config, "st"),
                Settings.getIntOrZero(config, "mt"));
    }
}

/*
 * Reads the "let" and "imgsz" entries from a Config and wraps them in a FixedLevelMode, with imgsz
 * used as the level.
 */
package app.sync.request;

import app.settings3.Config;
import app.settings3.Settings;
import app.sync.mode.FixedLevelMode;
import app.sync.mode.LeveledMode;

public final class RequestBuilder extends Settings {


    /**
     * Always returns a FixedLevelMode, so the result is never empty.
     */
    public static LeveledMode buildRequest(Config config) {
        long let = getLong(config, "let");
        int imgsz = getIntOrNegativeOne(config, "imgsz");
        return new FixedLevelMode(let, imgsz);
    }
}

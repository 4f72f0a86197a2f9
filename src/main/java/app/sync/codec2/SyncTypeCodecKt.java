/*
 * Encodes a ScreenshotTakenAction into a Config that records only its action type value under
 * "tp".
 */
package app.sync.codec2;

import app.group.event.ScreenshotTakenAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class SyncTypeCodecKt {
    public static Config encode(ScreenshotTakenAction action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        return builder.build();
    }
}

/*
 * Turns a TextEntry into a two-key Config, with the id under "rid" and its text string under
 * "itd".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.TextEntry;

public final class ItdRecordCodec {
    public static Config toJson(TextEntry itdRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", itdRecord.getId());
        builder.putString("itd", itdRecord.getText());
        return builder.build();
    }
}

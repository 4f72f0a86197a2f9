package app.net.request.reply;

import app.upload.record.FileRecord;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class ReplyRequestBuilder {

    /**
     * The file uid is sent as "rid" and the enabled flag as "esd".
     */
    public static Config build(final FileRecord input) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", input.getFileUid());
        builder.putBoolean("esd", input.isEnabled());
        return builder.build();
    }

}

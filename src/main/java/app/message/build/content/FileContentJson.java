/*
 * Builds the FILE payload. url takes getName and fn takes getPath; the optional size and MIME type
 * go under siz and bpp through orNull.
 */
package app.message.build.content;

import app.message.model.FileMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

final class FileContentJson {

    public static Config toPayload(FileMessage file) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("url", file.getName());
        builder.putString("fn", file.getPath());
        builder.putOptionalLong("siz", file.getSize().orNull());
        builder.putOptionalString("bpp", file.getMimeType().orNull());
        return builder.build();
    }
}

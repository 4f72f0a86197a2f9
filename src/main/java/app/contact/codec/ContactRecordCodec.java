/*
 * Converts an Attachment to and from a Config holding five keyed values: entity id, file name,
 * url, mime type and encrypted flag.
 */
package app.contact.codec;

import app.model.text.Attachment;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.Settings;

public final class ContactRecordCodec {
    public static Config encode(Attachment util) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("buid", util.getEntityId());
        builder.putString("bunk", util.getFileName());
        builder.putString("ibquuid", util.getUrl());
        builder.putString("ibqmsgid", util.getMimeType());
        builder.putBoolean("invis", util.isEncrypted());
        return builder.build();
    }

    public static Attachment decode(Config config) {
        // Reads the same keys that encode writes, and passes the values in the order encode reads
        // the getters; renaming a key on only one side breaks the round trip.
        return new Attachment(Settings.getLong(config, "buid"), Settings.getStringOrEmpty(config, "bunk"), Settings.getStringOrEmpty(config, "ibquuid"), Settings.getStringOrEmpty(config, "ibqmsgid"), Settings.getBoolean(config, "invis"));
    }
}

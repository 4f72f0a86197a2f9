/*
 * Serializes a NoteEntry with the id under "rid", the note under "pt" and the pinned flag under
 * "isc".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.NoteEntry;

public final class PtRecordCodec {
    public static Config toJson(NoteEntry ptRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", ptRecord.getId());
        // An absent note is sent as an empty string instead of being left out.
        builder.putString("pt", ptRecord.getNote().or(""));
        builder.putFlag("isc", ptRecord.getPinned());
        return builder.build();
    }
}

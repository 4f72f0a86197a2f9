package app.net.request.chat;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.ticket.link.NullableId;

public final class ChatMidRequestBuilder {
    /**
     * A creator without an id reaches putLongOrNull as null. ChatCmidRequestBuilder sends the same
     * key through putLong.
     */
    public static Config build(final NullableId creator) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putLongOrNull("cmid", creator.getValue().orNull());
        return builder.build();
    }
}

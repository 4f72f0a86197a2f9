package app.net.request.chat;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.ticket.link.PrimitiveId;

public final class ChatCmidRequestBuilder {
    /**
     * Uses the same "cmid" key as ChatMidRequestBuilder, but puts the id with putLong.
     */
    public static Config build(final PrimitiveId input) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("cmid", input.getValue());
        return builder.build();
    }
}

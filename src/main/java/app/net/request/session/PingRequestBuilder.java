package app.net.request.session;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.ticket.store.TicketCode;

public final class PingRequestBuilder {
    /**
     * Sends the ticket code under "clntid", the key the other session requests use.
     */
    public static Config build(final TicketCode input) {
        final ConfigBuilder result = new ConfigBuilder();
        result.putString("clntid", input.getCode());
        return result.build();
    }
}

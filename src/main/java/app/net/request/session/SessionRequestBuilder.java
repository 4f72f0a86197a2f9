package app.net.request.session;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.ticket.store.TicketRecord;

public final class SessionRequestBuilder {
    /**
     * The client id comes from the record's key. "dv" and "tp" carry the numeric values of its
     * info and details.
     */
    public static Config build(final TicketRecord input) {
        final ConfigBuilder result = new ConfigBuilder();
        result.putString("clntid", input.getKey());
        result.putInt("dv", input.getInfo().getValue());
        result.putInt("tp", input.getDetails().getValue());
        return result.build();
    }
}

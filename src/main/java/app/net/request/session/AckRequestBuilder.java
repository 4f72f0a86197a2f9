package app.net.request.session;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.ticket.store.AckInfo;

/**
 * Builds the request config with client id, response type, scope and state.
 */
public final class AckRequestBuilder {

    public static Config build(final AckInfo input) {
        final ConfigBuilder result = new ConfigBuilder();
        result.putString("clntid", input.getClientId());
        // The response type is always the constant "code". Only client id, scope and state come
        // from the input.
        result.putString("rspnstyp", "code");
        result.putString("scp", input.getScope());
        result.putString("stt", input.getState());
        return result.build();
    }

}

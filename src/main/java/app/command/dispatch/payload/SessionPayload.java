package app.command.dispatch.payload;

import app.cache.tagged.TaggedEntry;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.FileUtils;

/**
 * Tells the server that the user switched presence: the user's id ("msuid") and the switch
 * ("tp"), the fields an SS push carries to the user's contacts.
 */
@Code("SS")
public final class SessionPayload extends SocketProtocol {

    private final TaggedEntry entry;

    public SessionPayload(TaggedEntry entry) {
        this.entry = entry;
    }

    @Override
    protected Config buildPayload() {
        FileUtils payload = new FileUtils();
        payload.putLong("msuid", entry.getUserId());
        payload.putInt("tp", entry.getAction().getValue());
        return payload.build();
    }
}

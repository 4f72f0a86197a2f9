/*
 * UBTL-coded socket request that holds an EndedTimestamp. Its payload is the Config that
 * SequenceEncoder.encodeSequence produces from that timestamp.
 */
package app.request.data;

import app.cache.encode.SequenceEncoder;
import app.core.client.feature.data.model.stamp.record.EndedTimestamp;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("UBTL")
public final class UbtlRequest extends SocketProtocol {
    private final EndedTimestamp source;

    public UbtlRequest(EndedTimestamp term) {
        this.source = term;
    }

    @Override
    protected Config buildPayload() {
        return SequenceEncoder.encodeSequence(this.source);
    }
}

/*
 * DLM-coded request over the RevokeEvent kept by AbstractDataRequest. A new UnknownTypeBuilder
 * builds its payload from it.
 */
package app.request3;

import app.chat.payload.info.builder.UnknownTypeBuilder;
import app.meta.Code;
import app.model.message.media.removal.RevokeEvent;
import app.settings3.Config;

@Code("DLM")
public final class DlmRequestF extends AbstractDataRequest {
    public DlmRequestF(RevokeEvent revokeEvent) {
        super(revokeEvent);
    }

    @Override
    protected Config buildPayload() {
        return new UnknownTypeBuilder().buildPayload(getRequest());
    }
}

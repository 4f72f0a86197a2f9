/*
 * DLM-coded request over the RevokeEvent kept by AbstractDataRequest. A fresh ForwardBuilder turns
 * it into the payload.
 */
package app.request3;

import app.chat.payload.info.builder.ForwardBuilder;
import app.meta.Code;
import app.model.message.media.removal.RevokeEvent;
import app.settings3.Config;

@Code("DLM")
public final class DlmRequestH extends AbstractDataRequest {
    public DlmRequestH(RevokeEvent revokeEvent) {
        super(revokeEvent);
    }

    @Override
    protected Config buildPayload() {
        return new ForwardBuilder().buildPayload(getRequest());
    }
}

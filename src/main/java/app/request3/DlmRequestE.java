/*
 * DLM-coded request over the SelfRemovalEvent kept by AbstractRequest. A new ExtendedTypedBuilder
 * converts it into the payload.
 */
package app.request3;

import app.chat.payload.info.builder.ExtendedTypedBuilder;
import app.meta.Code;
import app.model.message.media.removal.SelfRemovalEvent;
import app.settings3.Config;

@Code("DLM")
public final class DlmRequestE extends AbstractRequest {
    public DlmRequestE(SelfRemovalEvent selfRemovalEvent) {
        super(selfRemovalEvent);
    }

    @Override
    protected Config buildPayload() {
        return new ExtendedTypedBuilder().buildPayload(getRequest());
    }
}

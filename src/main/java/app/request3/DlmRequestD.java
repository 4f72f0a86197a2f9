/*
 * DLM-coded request over the SelfRemovalEvent kept by AbstractRequest. A fresh
 * ExtendedReplyBuilder turns that event into the payload.
 */
package app.request3;

import app.chat.payload.info.builder.ExtendedReplyBuilder;
import app.meta.Code;
import app.model.message.media.removal.SelfRemovalEvent;
import app.settings3.Config;

@Code("DLM")
public final class DlmRequestD extends AbstractRequest {
    public DlmRequestD(SelfRemovalEvent selfRemovalEvent) {
        super(selfRemovalEvent);
    }

    @Override
    protected Config buildPayload() {
        return new ExtendedReplyBuilder().buildPayload(getRequest());
    }
}

/*
 * Marks a conversation sticky on cht/st through ReplyCancelRequestBuilder.buildSet.
 * CancelStickyRequest uses buildCancel on the same endpoint. Chat listeners are told through
 * handleEvent.
 */
package app.settings2;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.net.request.reply.cancel.ReplyCancelRequestBuilder;
import app.ticket.link.SecondaryBinding;
import app.util.collect.Cancelable;

@Endpoint(url = "cht/st")
public final class StickyRequest extends HttpRequest {

    private final SecondaryBinding data;

    public StickyRequest(SecondaryBinding data) {
        // Uses the no-argument HttpRequest constructor, so the NullExecutor callback is used.
        this.data = data;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onSetStickyConversation(this.progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(ReplyCancelRequestBuilder.buildSet(data));
    }
}

/*
 * Cancels a sticky conversation on cht/st using ReplyCancelRequestBuilder.buildCancel and reports
 * the result to chat listeners through handleEvent.
 */
package app.settings2;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.net.request.reply.cancel.ReplyCancelRequestBuilder;
import app.ticket.link.PrimaryBinding;
import app.util.collect.Cancelable;

@Endpoint(url = "cht/st")
public final class CancelStickyRequest extends HttpRequest {

    private final PrimaryBinding data;

    public CancelStickyRequest(PrimaryBinding mid) {
        // No callback is passed, so the request runs with NullExecutor.
        this.data = mid;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onCancelStickyConversation(this.progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(ReplyCancelRequestBuilder.buildCancel(data));
    }
}

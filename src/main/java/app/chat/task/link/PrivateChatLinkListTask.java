/*
 * Sends the stored TimeRange to the prm/gsl endpoint and parses the reply with a text link parser
 * into the ChildListing that LinkListTask creates. It names NotificationRecordSync as the store
 * that LinkListTask saves into.
 */
package app.chat.task.link;

import app.chat.core.listener.ChatListener;
import content.links.TextLinkParser;
import app.meta.Endpoint;
import app.net.request.reply.target.FeedPrlidRequestBuilder;
import app.record.sync.NotificationRecordSync;
import app.settings3.ConfigException;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "prm/gsl")
public final class PrivateChatLinkListTask extends LinkListTask {
    // --- Constructor ---
    public PrivateChatLinkListTask(UploadCallback cb, TimeRange info) {
        super(cb, info);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The listener receives the parsed ChildListing through its private-chat link-list
        // callback.
        listener.onGetPrivateChatLinkList(getData());
    }

    @Override
    NotificationRecordSync getStorage() {
        // This singleton record store is shared across instances; LinkListTask deletes and saves
        // records in it, keyed by the range start.
        return NotificationRecordSync.getInstance();
    }

    public Cancelable buildRequest() {
        return sendRequest(FeedPrlidRequestBuilder.build(getInfo()));
    }

    @Override
    protected void parseResponse(String response) throws ConfigException {
        // Fills the listing made by createResponseData(); the parser writes into it rather than
        // returning a new object.
        new TextLinkParser().parseInto(response, getData());
    }
}

/*
 * Sends the stored TimeRange to the rm/gsl endpoint and parses the reply with a URL link parser
 * into the ChildListing that LinkListTask creates. It names ChatRecordSync as the store that
 * LinkListTask saves into.
 */
package app.chat.task.link;

import app.chat.core.listener.ChatListener;
import content.links.UrlLinkParser;
import app.meta.Endpoint;
import app.net.request.reply.target.ReplyRlidRequestBuilder;
import app.record.sync.ChatRecordSync;
import app.settings3.ConfigException;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/gsl")
public final class GroupChatLinkListTask extends LinkListTask {
    // --- Constructor ---
    public GroupChatLinkListTask(UploadCallback cb, TimeRange info) {
        super(cb, info);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The listener receives the parsed ChildListing through its group-chat link-list callback.
        listener.onGetGroupChatLinkList(getData());
    }

    @Override
    ChatRecordSync getStorage() {
        // Returns a singleton, so every instance of this task saves into the same record store.
        return ChatRecordSync.getInstance();
    }

    public Cancelable buildRequest() {
        return sendRequest(ReplyRlidRequestBuilder.build(getInfo()));
    }

    @Override
    protected void parseResponse(String response) throws ConfigException {
        // Parses into the existing ChildListing, which createResponseData() must have set
        // beforehand.
        new UrlLinkParser().parseInto(response, getData());
    }
}

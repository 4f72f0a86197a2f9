/*
 * Sends the stored TimeRange to the rm/gsf endpoint and parses the reply into the ItemListing that
 * GroupChatTask creates. It names ChatMessageCache as the store, which GroupChatTask writes to
 * once the response is ready.
 */
package app.chat.task.group;

import app.chat.core.listener.ChatListener;
import content.files.PhotoFileParser;
import app.event.dispatch.ChatEventDispatcher;
import app.message.cache.ChatMessageCache;
import app.meta.Endpoint;
import app.net.request.reply.target.ReplyRfidRequestBuilder;
import app.settings3.ConfigException;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/gsf")
public final class GroupChatInfoTask extends GroupChatTask {

    // --- Constructor ---
    public GroupChatInfoTask(UploadCallback cb, TimeRange info) {
        super(cb, info);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The passed listener is not used; the parsed listing goes to the ChatEventDispatcher
        // singleton instead.
        ChatEventDispatcher.getInstance().notifyChatEvent(getData());
    }

    @Override
    ChatMessageCache getStorage() {
        return ChatMessageCache.getInstance();
    }

    public Cancelable buildRequest() {
        // The request body is built from the same TimeRange that later keys the cache entries.
        return sendRequest(ReplyRfidRequestBuilder.build(getInfo()));
    }

    @Override
    protected void parseResponse(String response) throws ConfigException {
        // Parses into the listing in place, so progressContainer must already hold the ItemListing
        // made by createResponseData().
        new PhotoFileParser().parseInto(response, getData());
    }
}

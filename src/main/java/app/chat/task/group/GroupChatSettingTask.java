/*
 * Sends the stored TimeRange to the prm/gsf endpoint and parses the reply into the ItemListing
 * that GroupChatTask creates. It names NotificationMessageCache as the store, which GroupChatTask
 * writes to when the response is ready.
 */
package app.chat.task.group;

import app.chat.core.listener.ChatListener;
import content.files.VideoFileParser;
import app.event.dispatch.EventDispatcher;
import app.message.cache.NotificationMessageCache;
import app.meta.Endpoint;
import app.net.request.reply.target.FeedPrfidRequestBuilder;
import app.settings3.ConfigException;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "prm/gsf")
public final class GroupChatSettingTask extends GroupChatTask {

    // --- Constructor ---
    public GroupChatSettingTask(UploadCallback cb, TimeRange info) {
        super(cb, info);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The listener argument goes unused; the listing is reported through the EventDispatcher
        // singleton with notifyRequestResult.
        EventDispatcher.getInstance().notifyRequestResult(getData());
    }

    @Override
    NotificationMessageCache getStorage() {
        return NotificationMessageCache.getInstance();
    }

    public Cancelable buildRequest() {
        // The request payload comes from getInfo(), the same range whose start becomes the cache
        // key.
        return sendRequest(FeedPrfidRequestBuilder.build(getInfo()));
    }

    @Override
    protected void parseResponse(String response) throws ConfigException {
        // A video-file parser fills the existing listing, so the container must be created before
        // a response is parsed.
        new VideoFileParser().parseInto(response, getData());
    }
}

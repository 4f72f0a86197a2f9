/*
 * Sends the stored TimeRange to the prm/gsm endpoint and parses the reply with a video media
 * parser into the AttachmentListing that MediaListTask creates. It names NotificationStatusCache
 * as the cache that MediaListTask writes converted items to.
 */
package app.chat.task.media;

import app.chat.core.listener.ChatListener;
import content.media.VideoMediaParser;
import app.meta.Endpoint;
import app.net.request.reply.target.FeedPrmidRequestBuilder;
import app.settings3.ConfigException;
import app.status.cache.NotificationStatusCache;
import app.status.cache.StatusCacheBase;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "prm/gsm")
public final class PrivateChatMediaListTask extends MediaListTask {

    // --- Constructor ---
    public PrivateChatMediaListTask(UploadCallback cb, TimeRange info) {
        super(cb, info);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The listener receives the parsed AttachmentListing through its private-chat media-list
        // callback.
        listener.onGetPrivateChatMediaList(getData());
    }

    @Override
    StatusCacheBase getStorage() {
        // The NotificationStatusCache singleton is returned as StatusCacheBase, so MediaListTask
        // deletes and saves statuses there.
        return NotificationStatusCache.getInstance();
    }

    public Cancelable buildRequest() {
        return sendRequest(FeedPrmidRequestBuilder.build(getInfo()));
    }

    // --- Parse response from server ---
    @Override
    protected void parseResponse(String response) throws ConfigException {
        // A video media parser fills the AttachmentListing in place rather than creating a new
        // one.
        new VideoMediaParser().parseInto(response, getData());
    }
}

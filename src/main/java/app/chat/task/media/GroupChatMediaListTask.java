/*
 * Sends the stored TimeRange to the rm/gsm endpoint and parses the reply with a photo media parser
 * into the AttachmentListing that MediaListTask creates. It names ChatStatusCache as the cache
 * that MediaListTask writes converted items to.
 */
package app.chat.task.media;

import app.chat.core.listener.ChatListener;
import content.media.PhotoMediaParser;
import app.meta.Endpoint;
import app.net.request.reply.target.ReplyRmidRequestBuilder;
import app.settings3.ConfigException;
import app.status.cache.ChatStatusCache;
import app.status.cache.StatusCacheBase;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

@Endpoint(url = "rm/gsm")
public final class GroupChatMediaListTask extends MediaListTask {

    // --- Constructor ---
    public GroupChatMediaListTask(UploadCallback cb, TimeRange info) {
        super(cb, info);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // The listener receives the parsed AttachmentListing through its group-chat media-list
        // callback.
        listener.onGetGroupChatMediaList(getData());
    }

    @Override
    StatusCacheBase getStorage() {
        // The return type is the base StatusCacheBase, while the instance is the ChatStatusCache
        // singleton.
        return ChatStatusCache.getInstance();
    }

    public Cancelable buildRequest() {
        return sendRequest(ReplyRmidRequestBuilder.build(getInfo()));
    }

    // --- Parse response from server ---
    @Override
    protected void parseResponse(String response) throws ConfigException {
        // Parses into the existing AttachmentListing; the container must be created before a
        // response arrives.
        new PhotoMediaParser().parseInto(response, getData());
    }
}

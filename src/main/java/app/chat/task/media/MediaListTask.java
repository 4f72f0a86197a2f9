package app.chat.task.media;

import app.chat.message.mapper.extra.VisualMessageMapper;
import app.chat.task.ChatInfoTask;
import app.feed.listing.AttachmentListing;
import app.status.cache.StatusCacheBase;
import app.sync.state2.ChangeSync;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

/**
 * Stores a parsed AttachmentListing, converted by VisualMessageMapper, in the StatusCacheBase from
 * getStorage(), then syncs it.
 */
abstract class MediaListTask extends ChatInfoTask {
    // --- Constructor ---
    MediaListTask(UploadCallback cb, TimeRange info) {
        super(cb, info);
    }

    // --- Pass to storage then notify ---
    private void saveMedia(AttachmentListing listing) {
        // The start key comes from the listing's getTimeRange(), not from getInfo().
        long start = listing.getTimeRange().getStart();
        // Clear records before storing
        if (listing.getTimeRange().isOpen()) getStorage().deleteStatuses(start);

        // Convert the listed items, then store them
        getStorage().saveStatuses(start, VisualMessageMapper.convertVisuals(listing.getItems()));

        // Applied only after the statuses have been saved.
        ChangeSync.getInstance().applyCardPayloadC(listing);
    }

    @Override
    protected final AttachmentListing getData() {
        return (AttachmentListing) progressContainer;
    }

    @Override
    protected final void createResponseData() {
        progressContainer = new AttachmentListing(getInfo());
    }

    @Override
    protected final void onResponseReady(UploadParams container) {
        // Responses whose getSource() is false leave the cache and ChangeSync untouched.
        if (!container.getSource()) return;// save
        saveMedia(getData());
    }

    abstract StatusCacheBase getStorage();
}

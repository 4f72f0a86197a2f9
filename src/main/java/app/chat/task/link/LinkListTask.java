package app.chat.task.link;

import app.chat.task.ChatInfoTask;
import app.feed.listing.ChildListing;
import app.record.sync.RecordSyncBase;
import app.sync.state2.ChangeSync;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

/**
 * Stores a parsed ChildListing in the RecordSyncBase chosen by getStorage(), then applies it to
 * ChangeSync.
 */
abstract class LinkListTask extends ChatInfoTask {
    // --- Constructor ---
    LinkListTask(UploadCallback cb, TimeRange info) {
        super(cb, info);
    }

    // --- Pass to storage then notify ---
    private void saveLinks(ChildListing listing) {
        // The start key comes from the listing's getTimeRange(), not from getInfo().
        long start = listing.getTimeRange().getStart();
        // Clear records before storing
        if (listing.getTimeRange().isOpen()) getStorage().deleteRecords(start);
        // getData() is the same listing that onResponseReady() passes in.
        getStorage().saveItems(start, getData().getItems());
        ChangeSync.getInstance().applyCardPayloadB(listing);
    }

    @Override
    protected final ChildListing getData() {
        return (ChildListing) progressContainer;
    }

    @Override
    protected final void createResponseData() {
        progressContainer = new ChildListing(getInfo());
    }

    @Override
    protected final void onResponseReady(UploadParams container) {
        // Responses whose getSource() is false are neither stored nor synced.
        if (!container.getSource()) return;// save
        saveLinks(getData());
    }

    abstract RecordSyncBase getStorage();
}

/*
 * Shared base for group chat list tasks. It creates an ItemListing for the task's TimeRange as the
 * response container. When a finished response reports getSource() true, it writes the converted
 * items to the subclass's getStorage() cache and then hands the listing to ChangeSync.
 */
package app.chat.task.group;

import app.chat.message.mapper.extra.MessageMapper;
import app.chat.task.ChatInfoTask;
import app.feed.listing.ItemListing;
import app.message.cache.MessageCacheBase;
import app.sync.state2.ChangeSync;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;

abstract class GroupChatTask extends ChatInfoTask {

    // --- Constructor ---
    GroupChatTask(UploadCallback cb, TimeRange info) {
        super(cb, info);
    }

    // --- Pass to storage ---
    private void saveToCache() {
        // The range start keys both the delete and the save, so an open range clears the same
        // entry that is then rewritten.
        long start = getInfo().getStart();
        MessageCacheBase cache = getStorage();

        // Clear records before storing
        if (getInfo().isOpen()) cache.deleteMessages(start);

        // Items are converted by MessageMapper before storage; the cache receives converted
        // messages, not the raw listing items.
        cache.saveMessages(start, MessageMapper.convertMessages(getData().getItems()));
    }

    private void notifyUpdate() {
        ChangeSync.getInstance().applyCardPayloadA(getData());
    }

    @Override
    protected final ItemListing getData() {
        // The cast only holds because createResponseData() stores an ItemListing in
        // progressContainer.
        return (ItemListing) progressContainer;
    }

    @Override
    protected final void createResponseData() {
        // The listing is seeded with the task's own TimeRange, tying parsed items to the requested
        // range.
        progressContainer = new ItemListing(getInfo());
    }

    @Override
    protected final void onResponseReady(UploadParams container) {
        // save to storage
        if (container.getSource()) {
            // The cache write runs before ChangeSync is notified; a response whose getSource() is
            // false is neither stored nor announced.
            saveToCache();
            notifyUpdate();
        }
    }

    abstract MessageCacheBase getStorage();
}

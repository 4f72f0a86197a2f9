/*
 * Gathers conversation storage behind one class: a session cache of MediaItem summaries keyed by
 * string id, an id set held by AccountManager2, and an EntryRepository fetched from ChatManager on
 * each use. Repository reads and writes are scoped by the owner value from the inherited
 * getDuration. Server results arrive as ResultDetails or ResultList and are split into several
 * repository writes in a fixed order. The build methods only wrap a callback in a sticker-pack
 * request and return its Cancelable. The class has no singleton accessor, so callers create their
 * own instances.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.data.AccountManager2;
import app.data.ChatManager;
import app.data.EntryRepository;
import app.data.SessionCache;
import app.group.model.GroupDetail;
import app.group.model.GroupInfo;
import app.timing.TimeStamp;
import app.model.result.ResultDetails;
import app.model.result.ResultList;
import sticker.StickerPackDetailRequest;
import sticker.StickerPackListRequest;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import c.h.b.l.media.MediaItem;
import c.h.b.l.media.SelectableMedia;
import c.h.b.l.media.SelectedMedia;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话存储与控制
 */
public final class ConversationManager extends LoggerSupport {

    private EntryRepository getEntryRepository() {
        return ChatManager.getInstance().getSettingStore();
    }

    private SessionCache getSessionCache() {
        return SessionCache.getInstance();
    }

    private AccountManager2 getAccountManager() {
        return AccountManager2.getInstance();
    }

    private void saveDetailEntries(ResultDetails detail) {
        getEntryRepository().saveEntries(getDuration(), detail.getEntries());
    }

    private void saveDetailLinks(ResultDetails detail) {
        EntryRepository repository = getEntryRepository();
        long id = detail.getSummary().getId();
        long owner = getDuration();
        // The summary id is linked to the owner before the linked entries are saved under that
        // same id.
        repository.setLink(owner, id);
        repository.saveLinkedEntries(owner, id, detail.getEntries());
    }

    private void saveDetailSummary(ResultDetails detail) {
        getEntryRepository().saveEntry(getDuration(), detail.getSummary());
    }

    private void saveListItems(ResultList result) {
        getEntryRepository().saveItems(getDuration(), result.getResults());
    }

    private void saveListOrder(ResultList result) {
        EntryRepository repository = getEntryRepository();
        long owner = getDuration();
        // Deleting first makes the stored order exactly the new result list rather than a merge
        // with an older one.
        repository.deleteOrder(owner);
        repository.saveOrder(owner, result.getResults());
    }

    public void addConversation(String id) {
        getSessionCache().deactivate(id);
    }

    public void updateConversation(MediaItem summary) {
        getSessionCache().put(summary);
    }

    public boolean hasConversation(String id) {
        return getSessionCache().contains(id);
    }

    public ImmutableList<MediaItem> listConversations() {
        return getSessionCache().getAll();
    }

    public ImmutableSet<Long> getIdSet() {
        return getAccountManager().getIds();
    }

    public List<GroupInfo> listConversationMembers() {
        long owner = getDuration();
        ImmutableSet<Long> ids = getIdSet();
        List<GroupInfo> newMembers = new ArrayList<GroupInfo>();
        // One repository lookup runs per id in the account manager's set, so the list follows the
        // set's iteration order and has one element per id.
        for (long member : ids) {
            newMembers.add(getEntryRepository().getEntry(owner, member));
        }
        return newMembers;
    }

    public List<GroupDetail> listRecordsByConversation(long id) {
        return getEntryRepository().getEntries(getDuration(), id);
    }

    public GroupInfo findRecord(long id) {
        return getEntryRepository().getEntry(getDuration(), id);
    }

    public List<SelectableMedia> listContacts() {
        List<GroupInfo> spans = getEntryRepository().getEntriesByOwner(getDuration());
        ImmutableCollection<Long> ids = getIdSet();
        List<SelectableMedia> newItems = new ArrayList<SelectableMedia>();
        for (GroupInfo group : spans) {
            // Each group is flagged by whether its id is in the account id set; with ids {7},
            // groups 7 and 9 become (group 7, true) and (group 9, false).
            newItems.add(new SelectedMedia(group, ids.contains(group.getId())));
        }
        return newItems;
    }

    public boolean isMuted(long id) {
        return getAccountManager().contains(id);
    }

    public void saveConversationEntry(ResultDetails snapshot) {
        // A snapshot with no summary or no entries is skipped entirely, so nothing partial is
        // written; otherwise the summary, then the entries, then the link and linked entries are
        // stored.
        if (snapshot.getSummary() != null && !snapshot.getEntries().isEmpty()) {
            saveDetailSummary(snapshot);
            saveDetailEntries(snapshot);
            saveDetailLinks(snapshot);
        }
    }

    public void saveConversationChange(ResultList result) {
        // Items are saved before the order list is replaced, both under the same owner value.
        saveListItems(result);
        saveListOrder(result);
    }

    public void removeConversation(String id) {
        getSessionCache().remove(id);
    }

    public void removeMuted(long fuzhuId) {
        getAccountManager().removeId(fuzhuId);
    }

    public Cancelable buildDetailRequest(UploadCallback handler,
            TimeStamp params) {
        StickerPackDetailRequest request = new StickerPackDetailRequest(
                handler, params);
        return request.buildRequest();
    }

    public Cancelable buildSummaryRequest(UploadCallback handler) {
        StickerPackListRequest request = new StickerPackListRequest(handler);
        return request.buildRequest();
    }

    public void removeEntry(long id) {
        // Adds the id to the account manager's set, the same set that isMuted checks.
        getAccountManager().addId(id);
    }

    public void removeEntries(List<Long> fuzhuIds) {
        // Passes the whole list to setIds instead of adding each id in turn.
        getAccountManager().setIds(fuzhuIds);
    }
}

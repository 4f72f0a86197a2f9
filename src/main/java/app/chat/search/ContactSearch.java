/*
 * Public singleton facade over the SearchBase queries. Each public method passes its argument
 * unchanged to the matching package-private query and returns that result. This lets callers
 * outside the package search contacts, chats, members, messages and text.
 */
package app.chat.search;

import app.chat.details.MemberRecord;
import app.contact.model.NamedChat;
import c.h.b.l.feed.FeedItem;
import c.h.b.l.feed.FeedPage;
import c.h.b.l.feed.FeedSection;
import app.sync.state.ChatSyncBase;
import com.google.common.collect.ImmutableList;
import java.util.List;

/**
 * Singleton that exposes the search queries of {@link SearchBase}.
 */
public final class ContactSearch extends SearchBase {

    // ── Singleton Lifecycle ──────────────────────────────────────────

    public static ContactSearch getInstance() {
        // Holder idiom: the instance is created once, on the first call, under JVM class
        // initialisation.
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected ChatSyncBase backend() {
        // Resolves to getDataStore, so both accessors give the same value. The query wrappers
        // below use only the facades and services called inside SearchBase, never this store.
        return getDataStore();
    }

    // This search has no data store of its own.
    @Override
    protected ChatSyncBase getDataStore() {
        return null;
    }

    // ── Public API ────────────────────────────────────────────────────

    public ImmutableList<NamedChat> findContactsByTag(String value) {
        return findCardsByTag(value);
    }

    public ImmutableList<NamedChat> searchContacts(String value) {
        return searchCards(value);
    }

    public List<FeedPage> searchChats(String value) {
        return searchChatMessages(value);
    }

    public List<FeedItem> searchMessages(String value) {
        return searchRemarks(value);
    }

    public ImmutableList<MemberRecord> findChatsByTitle(String value) {
        return findChatsByName(value);
    }

    /**
     * Matches the given digits as a substring of each group's decimal id.
     */
    public ImmutableList<MemberRecord> findChatsByNumber2(String number) {
        return findChatsByNumber(number);
    }

    public List<FeedSection> searchTextContent2(String value) {
        return searchTextContent(value);
    }

    private static class SingletonHolder {
        private static final ContactSearch INSTANCE = new ContactSearch();
    }
}

/*
 * Forwards each query string unchanged to the ContactSearch singleton and returns its result,
 * through one lazily created instance. It keeps no state; each call looks the singleton up again.
 */
package app.facade;

import app.chat.details.MemberRecord;
import app.chat.search.ContactSearch;
import app.contact.model.NamedChat;
import c.h.b.l.feed.FeedItem;
import c.h.b.l.feed.FeedPage;
import c.h.b.l.feed.FeedSection;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class SearchFacade {

    public static SearchFacade getInstance() {
        return Holder.INSTANCE;
    }

    private SearchFacade() {
    }

    private ContactSearch getStore() {
        return ContactSearch.getInstance();
    }

    /**
     * Facade names differ from the callees: queryTitles calls findContactsByTag and queryImages
     * calls findChatsByTitle, so check the callee before reusing one.
     */
    public ImmutableList<NamedChat> queryTitles(String query) {
        return getStore().findContactsByTag(query);
    }

    public ImmutableList<NamedChat> queryContents(String query) {
        return getStore().searchContacts(query);
    }

    public List<FeedPage> queryLinks(String query) {
        return getStore().searchChats(query);
    }

    public List<FeedItem> queryTags(String query) {
        return getStore().searchMessages(query);
    }

    public ImmutableList<MemberRecord> queryImages(String query) {
        return getStore().findChatsByTitle(query);
    }

    public ImmutableList<MemberRecord> queryAudios(String query) {
        return getStore().findChatsByNumber2(query);
    }

    public List<FeedSection> queryHighlights(String query) {
        return getStore().searchTextContent2(query);
    }

    /**
     * INSTANCE is built once, when getInstance first loads Holder.
     */
    private static class Holder {
        private static final SearchFacade INSTANCE = new SearchFacade();
    }
}

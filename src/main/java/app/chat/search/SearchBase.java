/*
 * Supplies the search queries and index writes shared by the search singletons. Index writes and
 * searchIds go to the store that a subclass returns from getDataStore, always keyed with the
 * cache's getDuration value. The other queries ignore that store. They pull member records, recent
 * members, profiles and messages from facade and service singletons and filter them in memory,
 * mostly by case-insensitive substring. Each query builds a new list on every call. In the
 * in-memory filters an empty term matches everything that passes the other checks, because
 * String.contains with an empty string is always true.
 */
package app.chat.search;

import app.cache.multimap.AbstractMultimapCache;
import app.chat.details.MemberRecord;
import app.contact.model.NamedChat;
import c.h.b.l.chat.Chat;
import c.h.b.l.feed.FeedItem;
import c.h.b.l.feed.FeedPage;
import c.h.b.l.feed.FeedSection;
import app.facade.ChatManager;
import app.facade.ItemFacade;
import app.facade.MessageQueryService;
import app.facade.MessageRepository;
import app.facade.PageFacade;
import app.message.model.MessageContent;
import app.order.model.MediaItem;
import app.privacy.NamedEntity;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.sync.state.ChatSyncBase;
import app.user.model.User;
import app.util.collect.StringUtils;
import chat.conversation.PrivateConversation;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import im.chat.event.info.UserInfoEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared search queries over chats, contacts, members and messages.
 * Subclasses provide the {@link ChatSyncBase} that holds the search data.
 */
public abstract class SearchBase extends AbstractMultimapCache {

    /**
     * Store used by searchIds and the update methods; subclasses choose which ChatSyncBase it is.
     */
    protected abstract ChatSyncBase getDataStore();

    /**
     * The cache's own getDuration() goes first and the caller's serverId second. They are separate
     * arguments.
     */
    public final Set<Long> searchIds(long serverId, String keyword) {
        return getDataStore().queryIds(getDuration(), serverId, keyword);
    }

    public final void updateEntries(Map<Long, List<UserInfoEvent>> items) {
        // The whole map, keyed by biz id with a list of entries for each, is written in a single
        // storeItems call.
        getDataStore().storeItems(getDuration(), items);
    }

    final void updateEntry(long bizId, UserInfoEvent data) {
        getDataStore().storeItem(getDuration(), bizId, data);
    }

    // Join member display names with 、 (dunhao) separator
    private String joinMemberNames(long groupId) {
        // Lists.transform returns a lazy view, so getName runs while Joiner walks the list.
        // skipNulls drops null names, so ["Ann", null, "Bo"] joins to "Ann、Bo".
        List<String> names = Lists.transform(
                ItemFacade.getInstance().listNamedEntities(groupId),
                new Function<NamedEntity, String>() {
                    @Override
                    public String apply(NamedEntity input) {
                        return input.getName();
                    }
                });
        return Joiner.on("、").skipNulls().join(names);
    }

    final ImmutableList<MemberRecord> findChatsByName(String term) {
        List<MemberRecord> all = ItemFacade.getInstance().listMemberRecords();
        return ImmutableList.<MemberRecord>builder()
                .addAll(Collections2.filter(all, cv -> {
                    // An absent or empty raw name falls back to the joined member names. Example:
                    // no raw name, members Ann and Bo, term "bo". The title "Ann、Bo" lowercased
                    // contains "bo", so the record matches.
                    String title = cv.getRawName().or("").isEmpty()
                            ? joinMemberNames(cv.getId())
                            : cv.getRawName().or("");
                    return title.toLowerCase().contains(term.toLowerCase());
                }).iterator())
                .build();
    }

    final ImmutableList<MemberRecord> findChatsByNumber(String digits) {
        List<MemberRecord> all = ItemFacade.getInstance().listMemberRecords();
        return ImmutableList.<MemberRecord>builder()
                .addAll(Collections2.filter(all, cv -> String.valueOf(ItemFacade.getInstance()
                        .getGroupInfo(cv.getId()).getId()).contains(digits)).iterator())
                .build();
    }

    final ImmutableList<NamedChat> searchCards(final String term) {
        ImmutableList<NamedChat> snapshot = MessageQueryService.getInstance().listRecentMembers();
        return ImmutableList.<NamedChat>builder()
                .addAll(Collections2.filter(snapshot, cv -> {
                    // Entries with no profile, or with a hidden profile, are dropped. The rest
                    // match on owner text, profile remarks or, when a session user exists, its
                    // label, all compared case-insensitively.
                    Optional<ProfileEditor> profile = ChatManager.getInstance()
                            .findEntry(cv.getId());
                    if (profile.isPresent()) {
                        ProfileEditor p = profile.get();
                        User su = ChatManager.getInstance().getSessionInfo(cv.getId());
                        if (p.isHidden()) return false;
                        return cv.getOwner().getText().toLowerCase().contains(term.toLowerCase())
                                || p.getRemarks().toLowerCase().contains(term.toLowerCase())
                                || (su != null && su.getLabel().toLowerCase().contains(term.toLowerCase()));
                    }
                    return false;
                }).iterator())
                .build();
    }

    final ImmutableList<NamedChat> findCardsByTag(final String term) {
        ImmutableList<NamedChat> snapshot = MessageQueryService.getInstance().listRecentMembers();
        return ImmutableList.<NamedChat>builder()
                .addAll(Collections2.filter(snapshot, cv -> {
                    Optional<ProfileEditor> result = ChatManager.getInstance()
                            .findEntry(cv.getId());
                    if (result.isPresent()) {
                        ProfileEditor p = result.get();
                        if (p.isHidden()) return false;
                        // Unlike searchCards, this title check is case-sensitive: title "Work"
                        // does not match term "work".
                        return cv.getTitle().contains(term);
                    }
                    return false;
                }).iterator())
                .build();
    }

    final List<FeedPage> searchChatMessages(final String term) {
        List<FeedPage> results = new ArrayList<>();
        List<MemberRecord> all = ItemFacade.getInstance().listMemberRecords();
        for (int i = 0; i < all.size(); i++) {
            MemberRecord cv = all.get(i);
            // Runs one ranked query per member record. Records with no hits are left out, and the
            // page order follows listMemberRecords.
            final List<Chat> chats = PageFacade.getInstance().listRankedPages(cv.getId(), term);
            if (chats.size() > 0) {
                results.add(new FeedPage(cv.getId(), chats));
            }
        }
        return results;
    }

    final List<FeedSection> searchTextContent(final String term) {
        List<FeedSection> results = new ArrayList<>();
        ImmutableList<NamedChat> snapshot = MessageQueryService.getInstance().listRecentMembers();
        for (int i = 0; i < snapshot.size(); i++) {
            NamedChat cv = snapshot.get(i);
            // Only TEXT content is searched for each recent member; members with no hits add no
            // section.
            List<PrivateConversation> chats = MessageRepository.getInstance().searchByText(cv.getId(),
                    term, ImmutableSet.of(MessageContent.ContentType.TEXT));
            if (chats.size() > 0) {
                results.add(new FeedSection(cv.getId(), chats));
            }
        }
        return results;
    }

    final List<FeedItem> searchRemarks(final String term) {
        List<MemberRecord> allItems = ItemFacade.getInstance().listMemberRecords();
        List<FeedItem> results = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            MemberRecord item = allItems.get(i);
            // Nested walk over every media item of every member record. The same person in two
            // records yields separate items, each tied to its own record.
            ImmutableList<MediaItem> members = ItemFacade.getInstance().listMediaItems(item.getId());
            for (int j = 0; j < members.size(); j++) {
                MediaItem user = members.get(j);
                ProfileInfo profileInfo = ChatManager.getInstance().getSessionInfo(user.getId());
                // Members without session info are skipped before any group remark lookup.
                if (profileInfo == null) continue;
                Optional<String> groupRemark = ItemFacade.getInstance()
                        .findLabel(item.getId(), profileInfo.getEntityId());
                // The four checks are independent, so one member can add up to four FeedItems per
                // group, one for each matching field. Example: remark "Bob" and own nickname
                // "bobby" with term "bob" give one REMARKS item and one OWN_NICKNAME item. The
                // emptiness guards keep empty fields from matching even when the term is empty.
                if (!profileInfo.getRemarks().isEmpty()
                        && profileInfo.getRemarks().toLowerCase().contains(term.toLowerCase())) {
                    FeedItem cv = new FeedItem(profileInfo.getEntityId(), item);
                    cv.setLabel("REMARKS");
                    results.add(cv);
                }
                if (!profileInfo.getLabel().isEmpty() &&
                        profileInfo.getLabel().toLowerCase().contains(term.toLowerCase())) {
                    FeedItem cv = new FeedItem(profileInfo.getEntityId(), item);
                    cv.setLabel("OWN_NICKNAME");
                    results.add(cv);
                }
                if (groupRemark.isPresent() && !StringUtils.isEmpty(groupRemark.get())
                        && groupRemark.get().toLowerCase().contains(term.toLowerCase())) {
                    FeedItem cv = new FeedItem(profileInfo.getEntityId(), item);
                    cv.setLabel("GROUP_NICKNAME");
                    results.add(cv);
                }
                if (!StringUtils.isEmpty(profileInfo.getTtNumber())
                        && profileInfo.getTtNumber().toLowerCase().contains(term.toLowerCase())) {
                    FeedItem cv = new FeedItem(profileInfo.getEntityId(), item);
                    cv.setLabel("TT_NUMBER");
                    results.add(cv);
                }
            }
        }
        return results;
    }
}

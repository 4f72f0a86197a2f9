/*
 * Builds PrivateConversation list items from PendingMessageRecord entries. buildItems loads
 * profiles, chat options and unread counts for all ids, one batch each. It then routes each record
 * to buildItemForGroup when SyncHelper matches its id, or to buildItemForPrivate when a cached
 * profile exists, and drops records that fit neither. buildItem is a standalone path that reads
 * pin state, unread totals and identity from PrivateChatManager and ContentStore instead. All
 * three builders turn an optional session into PrivateConversationDetails and resolve the remote
 * id through ChatSettingsManager.
 */
package app.chat.snapshot;

import app.cache.convert.ParticipantConverter;
import app.cache2.ItemCache;
import app.chat.group.PrivateChatManager;
import app.chat.list2.ConversationCache;
import app.chat.model.conversation.PrivateConversation;
import app.chat.model.conversation.PrivateConversation.PrivateConversationDetails;
import chat.options.ChatOptions;
import app.chat.type.ChatType;
import app.chat.unread.ChatUnreadCounter;
import app.conversation.model.message.PendingMessageRecord;
import app.privacy.ConversationKey;
import app.privacy.NamedEntity;
import app.privacy.ProfileInfo;
import app.state.SettingsStore;
import app.sync.ChatSettingsManager;
import app.sync.ContentStore;
import app.sync.SyncHelper;
import app.user.model.User;
import app.util.mapping.DisplayMappers;
import app.util.mapping.IdSets;
import c.h.b.update.ContactInfoFiller;
import im.chat.session.PrivateChatSession;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConversationItemFactory {

    /**
     * Builds one item without the batch maps. The starred flag comes from
     * PrivateChatManager.isPinned, while the pinned flag passed separately comes from the record
     * itself.
     */
    public static PrivateConversation buildItem(PendingMessageRecord record) {
        PrivateChatManager chatSettings = settings();

        // getMillis supplies the chat id used for every lookup in this class.
        long chatId = record.getMillis();
        NamedEntity identity = getDefaultState(chatId);
        boolean starred = chatSettings.isPinned(chatId);
        // Here totalUnread comes from PrivateChatManager, whereas the batch path uses
        // ChatUnreadCounter.
        int totalUnread = chatSettings.getTotalCount(chatId);

        Optional<PrivateChatSession> sessionOpt = record.getInfo();
        Optional<PrivateConversationDetails> remoteIdOpt;

        if (sessionOpt.isPresent()) {
            PrivateChatSession session = sessionOpt.get();

            ImmutableList<ConversationKey> members = session.getMembers();
            // ContactInfoFiller.fillDefaults runs over the members before they go into the
            // details. The same construction is repeated in the other two builders, so any change
            // must be made in all three.
            ContactInfoFiller.fillDefaults(members);

            PrivateConversationDetails details = new PrivateConversationDetails(
                    session.getOwner(),
                    session.getState(),
                    session.getInfo(),
                    session.getLastMessageTime(),
                    session.getSessionId(),
                    session.getLastMessageTime(),
                    session.getTitle(),
                    members
            );

            remoteIdOpt = Optional.of(details);
        } else {
            // Without a session the item carries null details.
            remoteIdOpt = Optional.absent();
        }

        User.UserType role = ContentStore.getInstance().getTypeOf(chatId);

        return new PrivateConversation(
                record.getTimestamp(),
                totalUnread,
                record.getDraft().orNull(),
                record.isPinned(),
                identity,
                remoteIdOpt.orNull(),
                starred,
                role,
                lookupRemoteId(chatId)
        );
    }

    /**
     * Builds the item for an id matched by SyncHelper. The identity and user type come from the
     * given SettingsStore rather than a contact profile, and the unread count and expiring flag
     * are used exactly as buildItems computed them.
     */
    public static PrivateConversation buildItemForGroup(PendingMessageRecord s,
            SettingsStore settings,
            int unreadCount,
            boolean expiring) {

        long chatId = s.getMillis();

        Optional<PrivateChatSession> sessionOpt = s.getInfo();
        Optional<PrivateConversationDetails> detailsOpt;

        if (sessionOpt.isPresent()) {
            PrivateChatSession session = sessionOpt.get();
            ImmutableList<ConversationKey> members = session.getMembers();
            ContactInfoFiller.fillDefaults(members);
            PrivateConversationDetails details = new PrivateConversationDetails(
                    session.getOwner(),
                    session.getState(),
                    session.getInfo(),
                    session.getLastMessageTime(),
                    session.getSessionId(),
                    session.getLastMessageTime(),
                    session.getTitle(),
                    members
            );

            detailsOpt = Optional.of(details);
        } else {
            detailsOpt = Optional.absent();
        }

        // The identity is derived from the settings object alone; the chat id is not used.
        NamedEntity identity = DisplayMappers.toDisplay(
                settings
        );

        return new PrivateConversation(
                s.getTimestamp(),
                unreadCount,
                s.getDraft().orNull(),
                s.isPinned(),
                identity,
                detailsOpt.orNull(),
                expiring,
                settings.getUserType(),
                lookupRemoteId(chatId)
        );
    }

    /**
     * Builds the item for a contact with a cached profile. ParticipantConverter turns the
     * ProfileInfo into the identity.
     */
    public static PrivateConversation buildItemForPrivate(
            PendingMessageRecord s,
            ProfileInfo contact,
            int unreadCount,
            boolean expiring) {

        long chatId = s.getMillis();

        Optional<PrivateChatSession> sessionOpt = s.getInfo();
        Optional<PrivateConversationDetails> detailsOpt;

        if (sessionOpt.isPresent()) {
            PrivateChatSession session = sessionOpt.get();
            ImmutableList<ConversationKey> members = session.getMembers();
            ContactInfoFiller.fillDefaults(members);

            PrivateConversationDetails details = new PrivateConversationDetails(
                    session.getOwner(),
                    session.getState(),
                    session.getInfo(),
                    session.getLastMessageTime(),
                    session.getSessionId(),
                    session.getLastMessageTime(),
                    session.getTitle(),
                    members
            );

            detailsOpt = Optional.of(details);
        } else {
            detailsOpt = Optional.absent();
        }

        NamedEntity identity = ParticipantConverter.toParticipant(contact);
        // The user type is the current user's settings type when the contact's entity id equals
        // the settings user id; otherwise it is the contact's own type.
        SettingsStore settings = SettingsStore.getInstance();

        return new PrivateConversation(
                s.getTimestamp(),
                unreadCount,
                s.getDraft().orNull(),
                s.isPinned(),
                identity,
                detailsOpt.orNull(),
                expiring,
                contact.getEntityId() == settings.getUserId() ?
                        settings.getUserType() : contact.getType(),
                lookupRemoteId(chatId)
        );
    }

    /**
     * Result order follows input order, and each record gives at most one item.
     */
    public static List<PrivateConversation> buildItems(
            List<PendingMessageRecord> input) {
        // Ids are collected once so the three caches below are each queried in a single batch
        // rather than per record.
        Set<Long> chatIds = IdSets.collectIdSet(input);

        Map<Long, ProfileInfo> privateChatInfoMap = ConversationCache.getInstance()
                .loadEntries(chatIds);
        Map<Long, ChatOptions> privateSettingMap = ItemCache.getInstance()
                .getAll(ImmutableSet.copyOf(chatIds));

        List<PrivateConversation> list = new ArrayList<>();

        Map<Long, Integer> recentUnreadCountMap = ChatUnreadCounter.getInstance()
                .getUnreadCounts(chatIds);

        for (PendingMessageRecord data : input) {
            long chatId = data.getMillis();

            // Ids matched by SyncHelper take the group path and need no cached profile.
            boolean messageExpiry = SyncHelper.getInstance().matchesId(chatId);
            if (messageExpiry) {
                ChatOptions privateSetting = privateSettingMap.get(chatId);
                // Ids without an unread entry count as 0.
                int recentUnreadCount = 0;
                if (recentUnreadCountMap.containsKey(chatId)) {
                    recentUnreadCount = recentUnreadCountMap.get(chatId);
                }
                // Expiring defaults to true and is false only when options exist and are disabled.
                // For example, no options gives true, and disabled options give false.
                boolean expiring = true;
                if (privateSetting != null && !privateSetting.isEnabled()) {
                    expiring = false;
                }
                PrivateConversation item = buildItemForGroup(data,
                        SettingsStore.getInstance(), recentUnreadCount, expiring);

                list.add(item);
            } else {
                ProfileInfo profileInfo = privateChatInfoMap.get(chatId);
                // A record whose profile is missing from the cache produces no item.
                if (profileInfo != null) {
                    ChatOptions privateSetting = privateSettingMap.get(chatId);
                    int recentUnreadCount = 0;
                    if (recentUnreadCountMap.containsKey(chatId)) {
                        recentUnreadCount = recentUnreadCountMap.get(chatId);
                    }
                    boolean expiring = true;
                    if (privateSetting != null && !privateSetting.isEnabled()) {
                        expiring = false;
                    }
                    PrivateConversation item = buildItemForPrivate(data,
                            profileInfo, recentUnreadCount, expiring);

                    list.add(item);
                }
            }
        }
        return list;
    }


    private static PrivateChatManager settings() {
        return PrivateChatManager.getInstance();
    }

    /**
     * Supplies the identity for buildItem from ContentStore.getMessage, keyed by chat id.
     */
    private static NamedEntity getDefaultState(final long chatId) {
        return ContentStore.getInstance().getMessage(chatId);
    }

    /**
     * Returns null when ChatSettingsManager has no PRIVATE_CHAT flag for the id.
     */
    private static Long lookupRemoteId(long chatId) {
        return getConfig().findFlag(ChatType.PRIVATE_CHAT, chatId).orNull();
    }

    private static ChatSettingsManager getConfig() {
        return ChatSettingsManager.getInstance();
    }
}

package app.chat.events.state;

import app.chat.event3.MemberEvent;
import app.chat.type.ChatType;
import app.feed.model.FeedEntry;
import app.feed.model.FeedGroup;
import app.feed.model.SyncSnapshot;
import app.im.code.ConversationScope;
import app.model.convo.ChatConvo;
import app.sync.value.TimedValue;
import app.sync3.ChangeLog;

import chat.conversation.ConversationItemInfo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The conversations part of a history (HM) answer: the group conversations ("rmsg", the general
 * records) and private ones ("pmsg", the chat records) with their messages, the removals, the
 * edited messages, the read snapshots and every message in timeline order. A missing part is
 * absent. The groups are raw, as the parser builds them: ContentFeedEntry for groups,
 * ReadableFeedEntry for private conversations.
 */
@SuppressWarnings("rawtypes")
public final class ConversationState {
    private final FeedGroup generalRecords;
    private final FeedGroup chatRecords;
    private final ChangeLog filter;
    private final TimedValue<ImmutableList<MemberEvent>> labels;
    private final TimedValue<ImmutableList<SyncSnapshot>> extras;
    private final List<ChatConvo> pending;

    public ConversationState(FeedGroup generalRecords, FeedGroup chatRecords,
            ChangeLog filter, TimedValue<ImmutableList<MemberEvent>> labels,
            TimedValue<ImmutableList<SyncSnapshot>> extras, List<ChatConvo> pending) {
        this.generalRecords = generalRecords;
        this.chatRecords = chatRecords;
        this.filter = filter;
        this.labels = labels;
        this.extras = extras;
        this.pending = pending;
    }

    public Optional<FeedGroup> getGeneralRecords() {
        return Optional.fromNullable(generalRecords);
    }

    public Optional<FeedGroup> getChatRecords() {
        return Optional.fromNullable(chatRecords);
    }

    public Optional<ChangeLog> getFilter() {
        return Optional.fromNullable(filter);
    }

    public Optional<TimedValue<ImmutableList<MemberEvent>>> getLabels() {
        return Optional.fromNullable(labels);
    }

    public Optional<TimedValue<ImmutableList<SyncSnapshot>>> getExtras() {
        return Optional.fromNullable(extras);
    }

    public List<ChatConvo> getPending() {
        return pending;
    }

    /**
     * The first message the answer brings: the first one of a private conversation, else the first
     * one of a group conversation.
     */
    public Optional<? extends ConversationItemInfo> getFirstChat() {
        Optional<? extends ConversationItemInfo> first = firstView(chatRecords);
        return first.isPresent() ? first : firstView(generalRecords);
    }

    private static Optional<? extends ConversationItemInfo> firstView(FeedGroup<?> records) {
        if (records != null) {
            for (FeedEntry entry : records.getEntries()) {
                List<? extends ConversationItemInfo> views = entry.getViews();
                if (!views.isEmpty()) {
                    return Optional.of(views.get(0));
                }
            }
        }
        return Optional.absent();
    }

    /**
     * True when the group records answer for every conversation rather than the ones asked for.
     */
    public boolean isGeneralAllConversations() {
        return generalRecords != null && generalRecords.getSource() == ConversationScope.ALL_CONVERSATIONS;
    }

    public boolean isChatAllConversations() {
        return chatRecords != null && chatRecords.getSource() == ConversationScope.ALL_CONVERSATIONS;
    }

    /**
     * A group conversation the answer lists; it is excluded when it also brings messages.
     */
    public boolean hasGeneralEntry(long id) {
        return generalRecords != null && generalRecords.containsId(id);
    }

    public boolean hasGeneralExclusion(long id) {
        return generalRecords != null && generalRecords.containsIdWithContent(id);
    }

    public boolean hasChatEntry(long id) {
        return chatRecords != null && chatRecords.containsId(id);
    }

    public boolean hasChatExclusion(long id) {
        return chatRecords != null && chatRecords.containsIdWithContent(id);
    }

    /**
     * Whether a read snapshot of the answer is for this conversation.
     */
    public boolean matches(ChatType type, long id) {
        if (extras != null) {
            for (SyncSnapshot snapshot : extras.getValue()) {
                if (snapshot.getOwner() == type && snapshot.getTimestamp() == id) {
                    return true;
                }
            }
        }
        return false;
    }
}

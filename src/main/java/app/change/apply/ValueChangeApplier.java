/*
 * Syncs a ConversationInfo onto an ItemList and returns whether anything changed. Each info value
 * goes into a differently named list field. After a TextSyncChecker built from the info's file
 * source syncs the list, each pair is compared and the list setter runs only on a difference. The
 * mapping is: title to address, summary to signature, owner name to name, alias to footer, image
 * URL to body, muted to edited, pinned to forwarded, archived to deleted, remark to context,
 * blocked to broadcast and messages to filters.
 */
package app.change.apply;

import app.chat.sync.check.TextSyncChecker;
import app.im.conversation.ConversationInfo;
import app.order.model.ItemList;
import app.util.collect.StringUtils;

import com.google.common.base.Objects;

/**
 * A {@link ChangeApplier} that syncs a {@link ConversationInfo} to an associated {@link ItemList}.
 */
public final class ValueChangeApplier implements ChangeApplier {
    private final ConversationInfo info;

    public ValueChangeApplier(ConversationInfo info) {
        this.info = info;
    }

    @Override
    public boolean applyTo(ItemList list) {
        // Starting from the sync result means a change made by the checker alone still yields
        // true.
        boolean updated = new TextSyncChecker(this.info.getFileSource()).sync(list);

        // String fields use case-sensitive equality, so a title that differs from the address only
        // in letter case still counts as a change and is written.
        if (!StringUtils.equalsCaseSensitive(this.info.getTitle(), list.getAddress())) {
            list.setAddress(this.info.getTitle());
            updated = true;
        }
        if (!StringUtils.equalsCaseSensitive(this.info.getSummary(), list.getSignature())) {
            list.setSignature(this.info.getSummary());
            updated = true;
        }
        if (!StringUtils.equalsCaseSensitive(this.info.getOwnerName(), list.getName())) {
            list.setName(this.info.getOwnerName());
            updated = true;
        }
        if (!Objects.equal(this.info.getAliasOrNull(), list.getFooter())) {
            list.setFooter(this.info.getAliasOrNull().orNull());
            updated = true;
        }

        if (!StringUtils.equalsCaseSensitive(this.info.getImageUrl(), list.getBody())) {
            list.setBody(this.info.getImageUrl());
            updated = true;
        }

        if (this.info.isMuted() != list.isEdited()) {
            list.setEdited(this.info.isMuted());
            updated = true;
        }
        if (this.info.isPinned() != list.isForwarded()) {
            list.setForwarded(this.info.isPinned());
            updated = true;
        }
        if (this.info.isArchived() != list.isDeleted()) {
            list.setDeleted(this.info.isArchived());
            updated = true;
        }
        if (!StringUtils.equalsCaseSensitive(this.info.getRemark(), list.getContext())) {
            list.setContext(this.info.getRemark());
            updated = true;
        }

        if (this.info.isBlocked() != list.isBroadcast()) {
            list.setBroadcast(this.info.isBlocked());
            updated = true;
        }
        if (!this.info.getMessages().equals(list.getFilters())) {
            list.setFilters(this.info.getMessages());
            updated = true;
        }

        return updated;
    }
}

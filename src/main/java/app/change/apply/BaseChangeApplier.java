/*
 * Copies the values of a BotConversation given at construction onto an ItemList and reports
 * whether the list changed. applyTo first lets a TextSyncChecker built from the conversation's
 * owner sync the list. It then compares each field pair and calls a setter only where the two
 * differ. A list that already matches therefore keeps its state and yields false, unless the
 * checker reported a change.
 */
package app.change.apply;

import app.chat.sync.check.TextSyncChecker;
import app.model.conversation.BotConversation;
import app.order.model.ItemList;

import com.google.common.base.Objects;

/**
 * Base {@link ChangeApplier} that copies a {@link BotConversation}'s values to an {@link ItemList}.
 */
public abstract class BaseChangeApplier implements ChangeApplier {

    /**
     * Source of every value written; it is held for the applier's lifetime, so each applyTo call
     * reads the conversation's getters again.
     */
    private final BotConversation config;

    public BaseChangeApplier(BotConversation config) {
        this.config = config;
    }

    @Override
    public boolean applyTo(ItemList list) {
        // The checker's result seeds the flag, so a change made by the sync alone still makes
        // applyTo return true.
        boolean updated = new TextSyncChecker(config.getOwner()).sync(list);

        if (!Objects.equal(list.getName(), config.getName())) {
            list.setName(config.getName());
            updated = true;
        }
        if (!Objects.equal(list.getSignature(), config.getSignature())) {
            list.setSignature(config.getSignature());
            updated = true;
        }
        if (!Objects.equal(list.getAddress(), config.getAddress())) {
            list.setAddress(config.getAddress());
            updated = true;
        }
        if (!Objects.equal(list.getFooter(), config.getFooter())) {
            list.setFooter(config.getFooter().orNull());
            updated = true;
        }
        if (!list.getBody().equals(config.getBody())) {
            list.setBody(config.getBody());
            updated = true;
        }
        if (list.isEdited() != config.getEdited()) {
            list.setEdited(config.getEdited());
            updated = true;
        }
        if (list.isForwarded() != config.getForwarded()) {
            list.setForwarded(config.getForwarded());
            updated = true;
        }
        if (list.isDeleted() != config.getDeleted()) {
            list.setDeleted(config.getDeleted());
            updated = true;
        }
        if (!list.getContext().equals(config.getContext())) {
            list.setContext(config.getContext());
            updated = true;
        }
        if (list.isBroadcast() != config.getBroadcast()) {
            list.setBroadcast(config.getBroadcast());
            updated = true;
        }
        // The list's filters are replaced by the conversation's attachments.
        if (!list.getFilters().equals(config.getAttachments())) {
            list.setFilters(config.getAttachments());
            updated = true;
        }
        return updated;
    }
}

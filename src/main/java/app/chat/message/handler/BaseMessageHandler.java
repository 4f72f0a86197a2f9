/*
 * Gives chat message handlers shared helpers over a repository that each subclass supplies through
 * getRepository(): the current user's id, a lookup for event initiators, storing an event's
 * avatar, and passing conversation items to the database component.
 */
package app.chat.message.handler;

import app.chat.event3.MemberEvent;
import app.factory.ComponentAccess;
import app.locator.ServiceLocator;
import app.model.item.ItemController;
import chat.conversation.ConversationItemInfo;

public abstract class BaseMessageHandler {
    protected abstract ItemController getRepository();

    protected final long getSelfId() {
        return ServiceLocator.getSessionStore().getUserId();
    }

    protected final void ensureContact(MemberEvent.InitiatorRef initiator) {
        long accountId = initiator.getEntityId();
        // Self and flagged accounts are skipped; any other initiator's id is looked up together
        // with its signature.
        if (!((accountId == getSelfId()) || getRepository().isFlagged(accountId))) {
            getRepository().findValue(accountId, initiator.getSignature());
        }
    }

    protected final void applyUpdate(MemberEvent event) {
        // The avatar is stored only when the event carries one.
        if (event.getAvatar().isPresent()) {
            getRepository().applyChange(event.getAvatar().get());
        }
    }

    protected final void dispatchEvent(ConversationItemInfo event) {
        ComponentAccess.getDatabase().notifyTalkMessage(event);
    }
}

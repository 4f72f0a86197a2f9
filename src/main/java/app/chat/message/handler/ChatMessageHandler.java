/*
 * Adds a second store from getRecordStore() and routes attributed events by the sender's kind to a
 * limit, progress or nickname update. Member events instead merge their now() value into the
 * job-queue cache, keyed by the conversation peer.
 */
package app.chat.message.handler;

import app.cache.longs.AltLongCache;
import app.chat.event3.Attributed;
import app.chat.event3.MemberEvent;
import app.factory.ComponentAccess;
import app.model.item.AccountService;
import app.user.model.User;

import com.google.common.base.Optional;

public abstract class ChatMessageHandler extends BaseMessageHandler {
    protected abstract AccountService getRecordStore();

    private void updateStatus(long accountId, long seq) {
        getRecordStore().setLimit(accountId, seq);
    }

    private void handleNickname(Attributed event) {
        Optional<String> nickname = event.getLabel();
        if (nickname.isPresent()) {
            saveNickname(event.getUpdatedAt(), nickname.get());
        }
    }

    private void saveNickname(long accountId, String nickname) {
        getRecordStore().setLabel(accountId, nickname);
    }

    protected final AltLongCache getChatManager() {
        return ComponentAccess.getJobQueue();
    }

    protected final void handleMessage(Attributed event) {
        long accountId = event.getUpdatedAt();
        long seq = event.now();
        // The bot check runs first, so a bot never updates messenger progress. The current user
        // gets both the limit and progress, and any other account gets only a nickname, when a
        // label is present.
        if (User.UserType.BOT == getRepository().getTypeOf(accountId)) {
            updateStatus(accountId, seq);
        } else if (accountId == getSelfId()) {
            updateStatus(accountId, seq);
            ComponentAccess.getMessenger().updateProgress(accountId, seq);
        } else {
            handleNickname(event);
        }
    }

    protected final void forwardMessage(MemberEvent event) {
        long accountId = event.getInitiator().getEntityId();
        // A self-initiated event is keyed by getDuration(). For example, with self id 7, initiator
        // 7 keys by that value, while initiator 9 keys by 9.
        long peerId = accountId == getSelfId() ? event.getDuration() : accountId;
        getChatManager().merge(peerId, event.now());
    }
}

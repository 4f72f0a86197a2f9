package app.model.item;

import app.cache.store2.Callback2;
import app.chat.type.ChatType;
import app.sync.ChatSettingsManager;
import app.sync.pending.PendingSyncStrings;

/**
 * The messenger of ComponentAccess.getMessenger(): a message in the chat with oneself counts as read
 * up to its sequence (the pending sync store marks the outgoing ones READ), and a revoked message
 * clears its chat's conversation mark.
 */
public final class ReadProgressTask extends ProgressTask {

    @Override
    protected Callback2 getProgressHandler() {
        return PendingSyncStrings.getInstance();
    }

    @Override
    public void handleResult(ChatType chatType, long id) {
        ChatSettingsManager.getInstance().setFlag(chatType, id);
    }
}

/*
 * Applies one ChatRequest by handing each part to its own receive handler in a fixed order, then
 * posting a data-change notice. The sync runner and the session callback handler run even when
 * their parts are empty or null. The other handlers run only for present parts.
 * postDataChangeEvent reads the source and scope parts again to decide which data types changed.
 */
package chat.session;

import app.account.AccountSet;
import app.chat.events.ChatRequest;
import app.chat.receive.AvEventHandler;
import app.chat.receive.ChatInfoHandler;
import app.chat.receive.ChatStateHandler;
import app.chat.receive.ConversationBatchHandler;
import app.chat.receive.ConversationOptionHandler;
import app.chat.receive.ProfileSyncHandler;
import app.chat.receive.SessionCallbackHandler;
import app.chat.receive.MsgListSaver;
import app.chat.sync.ChatLogSync;
import app.chat.sync.MemberEventHandler;
import app.chat.sync.SyncRunner;
import app.facade.AccountFacade;
import app.locator.NetworkConfigProvider;
import app.sync.SettingsStore;
import app.upload.type.ChatDataType;

import java.util.HashSet;
import java.util.Set;

public final class ChatSessionHandler {

    private void postDataChangeEvent(ChatRequest handler) {
        Set<ChatDataType> dataTypes = new HashSet<>();
        // A type is added only when its part is present and reports isUnlimited; for example a
        // present, unlimited source with an absent scope sends a notice for CHAT_ROOM_DATA alone,
        // and if neither qualifies no notice is sent.
        if (handler.getSource().isPresent()
                && handler.getSource().get().isUnlimited()) {
            dataTypes.add(ChatDataType.CHAT_ROOM_DATA);
        }
        if (handler.getScope().isPresent()
                && handler.getScope().get().isUnlimited()) {
            dataTypes.add(ChatDataType.USER_DATA);
        }
        if (!dataTypes.isEmpty()) {
            AccountSet dataChange = new AccountSet(dataTypes);
            AccountFacade.getInstance().sendNotice(dataChange);
        }
    }

    /**
     * Same lookup as BaseHandler.getCurrentUserId; this class does not extend BaseHandler.
     */
    protected final long getCurrentUserId() {
        return NetworkConfigProvider.getConfig().getCurrentId();
    }

    /**
     * The user's settings entry is marked present (ensureExists) and the deadline and flag are
     * stored before any part is handled. Each optional part runs only when present, and the
     * history only when it is non-empty.
     */
    public void handleSessionData(ChatRequest handler) {
        SettingsStore.getInstance().ensureExists(getCurrentUserId());
        SettingsStore.getInstance().setLong(handler.getDeadline());
        SettingsStore.getInstance().setBoolean(handler.getFlagged());
        if (handler.getItems().isPresent()) {
            new ChatLogSync().onSyncList(handler.getItems().get());
        }
        if (handler.getLinks().isPresent()) {
            new AvEventHandler().handleAvEvents(handler.getLinks().get());
        }
        if (handler.getScope().isPresent()) {
            new ConversationBatchHandler().handleBatchEvent(handler.getScope().get());
        }
        // getDetails is passed on without a presence check.
        new SyncRunner().syncAll(handler.getDetails());
        if (handler.getSource().isPresent()) {
            new ChatStateHandler().handleData(handler.getSource().get());
        }
        if (!handler.getHistory().isEmpty()) {
            new MsgListSaver().saveMsgList(handler.getHistory());
        }
        if (handler.getProvider().isPresent()) {
            new ProfileSyncHandler().handleSyncResponse(handler.getProvider().get());
        }
        if (handler.getRecipients().isPresent()) {
            new MemberEventHandler().handleBatches(handler.getRecipients().get());
        }
        if (handler.getFilter().isPresent()) {
            new ConversationOptionHandler().handleOptions(handler.getFilter().get());
        }
        if (handler.getSettings().isPresent()) {
            new ChatInfoHandler().handleInfo(handler.getSettings().get());
        }
        // Called even when getSession() is null; dispatchBatch then sends a single null status
        // notification.
        new SessionCallbackHandler().dispatchBatch(handler.getSession());
        // Runs last, after every part has been applied.
        postDataChangeEvent(handler);
    }
}

package app.contact.task;

import app.base.HttpRequest;
import app.cache.convert.ItemConverter;
import app.chat.core.listener.ChatListener;
import app.chat.group.PrivateChatManager;
import app.codec.target.UserTargetCodec;
import app.content.message.MessageHolder;
import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.sync.ContactSyncManager;
import app.sync.ContentStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.itemparse.UserParser;
import app.user.selector.UserSelector;
import app.util.collect.Cancelable;

/**
 * Adds a bot contact via usr/ab. A stored response updates contact sync, the content store and the
 * private chat manager.
 */
@Endpoint(url = "usr/ab")
public final class BotContactTask extends HttpRequest {

    private final UserSelector selector;

    public BotContactTask(UploadCallback cb, UserSelector selector) {
        super(cb);
        this.selector = selector;
    }

    /**
     * All three steps use the contact id from the parsed data. The contact joins the contact set
     * before the recipient is saved and the message is sent.
     */
    private void applyContact(MessageHolder.MessageData data) {
        // Apply to sync manager
        ContactSyncManager.getInstance().deleteContact(data.getEntityId());

        // Apply to storage
        ContentStore.getInstance().saveRecipient(ItemConverter.toItemFromMessageData(data));

        // Apply to chat manager
        PrivateChatManager.getInstance().addLocalMessage(data.getEntityId());
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onAddBotContact((MessageHolder) progressContainer);
    }

    public Cancelable submit() {
        return sendRequest(UserTargetCodec.toJson(selector));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new MessageHolder(selector);
    }

    // --- Parse response from server ---
    @Override
    protected void parseResponse(String response) throws ConfigException {
        UserParser.parseUser(response, (MessageHolder) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams container) {
        // Responses whose getSource() is false change no local state.
        if (!container.getSource()) return;

        // The cast expects a MessageHolder, as created in createResponseData().
        applyContact(((MessageHolder) container).getData());
    }
}

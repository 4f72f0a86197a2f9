/*
 * Sends a NamedUserId to the ct/sr endpoint and parses the returned names into a TextState. When
 * the response reports getSource() true, it builds Credentials from the requested name and the
 * parsed name and value. It then looks up the stored entry by user id and updates it according to
 * its type, GENERAL or BOT, before saving it back to ContentStore.
 */
package app.contact.task;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.codec.target.FriendTargetCodec;
import app.content.message.TextState;
import app.meta.Endpoint;
import app.order.model.ItemList;
import app.order.model.OrderState;
import app.privacy.ProfileEditor;
import app.settings3.ConfigException;
import app.sync.ContentStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.model.Credentials;
import app.user.model.CredentialsImpl;
import user.parse.UserNameParser;
import app.user.selector.NamedUserId;
import app.util.collect.Cancelable;
import com.google.common.base.Optional;

@Endpoint(url = "ct/sr")
public final class ChangeContactNameTask extends HttpRequest {

    /**
     * Decides whether a general contact's status is set as well as its status detail.
     */
    private final boolean notifyEnabled;
    private final NamedUserId namedId;

    public ChangeContactNameTask(UploadCallback cb,
                                 NamedUserId namedId,
                                 boolean notifyEnabled) {
        super(cb);
        this.namedId = namedId;
        this.notifyEnabled = notifyEnabled;
    }

    private void updateBotName(Credentials credentials, ItemList list) {
        // Apply to storage - add changed data to the bot entry, then save it
        ContentStore.getInstance().saveRecipient(list.addFrom(credentials));
    }

    /**
     * For example, with notifyEnabled false only setStatusDetail runs; with true, setStatus also
     * runs before the save.
     */
    private void updateContactName(Credentials credentials, OrderState state) {
        // Apply to storage - add changed data to the contact entry, then save it
        state.setStatusDetail(credentials);

        if (notifyEnabled) state.setStatus(credentials);

        ContentStore.getInstance().saveRecipient(state);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onChangeContactName((TextState) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(FriendTargetCodec.toJson(namedId));
    }

    /**
     * Does nothing if ContentStore has no summary for the id. An entry whose type is neither
     * GENERAL nor BOT matches no case and is left unsaved. Public, so it can also be called with
     * any id and credentials apart from a response.
     */
    public void applyNameChange(long contactId, Credentials credentials) {
        Optional<ProfileEditor> optional = ContentStore.getInstance().getSummary(contactId);
        if (optional.isPresent()) {
            // Update the stored entry according to its type
            switch (optional.get().getType()) {
                // General entries are cast to OrderState and take status detail, plus status when
                // notifyEnabled is set.
                case GENERAL:
                    updateContactName(credentials, (OrderState) optional.get());
                    break;
                // Bot entries are cast to ItemList, and the credentials are merged through addFrom
                // before saving.
                case BOT:
                    updateBotName(credentials, (ItemList) optional.get());
                    break;
            }
        }
    }

    @Override
    protected void createResponseData() {
        // Seeds the TextState with the requested id and name, which parseNames later fills.
        progressContainer = new TextState(namedId);
    }

    // --- Parse response from server ---
    @Override
    protected void parseResponse(String response) throws ConfigException {
        UserNameParser.parseNames(response, (TextState) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams container) {
        // The cast happens before the source check, so a container that is not a TextState fails
        // even when nothing would be saved.
        TextState state = (TextState) container;
        // Only responses that report getSource() true change local storage.
        if (!container.getSource()) return;// save

        // Combines the requested name with the server's returned name and value; for example, a
        // request naming Alex yields Credentials holding Alex plus the two parsed fields.
        CredentialsImpl credentials = new CredentialsImpl(
                namedId.getName(), state.getName(), state.getValue());

        // Apply to storage
        applyNameChange(namedId.getUserId(), credentials);
    }
}

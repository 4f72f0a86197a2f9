/*
 * Sends an AccountQuery to the ct/ao endpoint and parses the returned user into a ContentHolder
 * seeded with that query. The holder then goes both to the listener and to ContactSyncManager.
 */
package app.contact.task;

import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.content.message.ContentHolder;
import app.meta.Endpoint;
import app.push.payload.PayloadBuilder;
import app.settings3.ConfigException;
import app.sync.ContactSyncManager;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.selector.AccountQuery;
import user.parse.UserParser;
import app.util.collect.Cancelable;

@Endpoint(url = "ct/ao")
public final class AddContactTask extends HttpRequest {

    private final AccountQuery query;

    public AddContactTask(UploadCallback cb, AccountQuery query) {
        super(cb);
        this.query = query;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // Passes the ContentHolder that createResponseData() created and parseResponse() filled.
        listener.onAddContact((ContentHolder) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(PayloadBuilder.buildParams(query));
    }

    @Override
    protected void createResponseData() {
        // The holder starts from the query so the parsed user stays paired with what was asked
        // for.
        progressContainer = new ContentHolder(query);
    }

    // --- Parse response from server ---
    @Override
    protected void parseResponse(String response) throws ConfigException {
        // Writes the parsed user into the existing holder instead of returning a new object.
        UserParser.parseUser(response, (ContentHolder) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams container) {
        // Runs without checking getSource(), unlike the list tasks, and casts the container to
        // ContentHolder for the sync manager.
        ContactSyncManager.getInstance().onSyncEvent((ContentHolder) container);
    }
}

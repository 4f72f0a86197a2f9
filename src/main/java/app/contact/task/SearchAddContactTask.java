/*
 * Sends an AccountQuery to the searchContentAddPerson endpoint and parses the returned user into a
 * ContentHolder. That holder goes to the same onAddContact listener callback and
 * ContactSyncManager path that AddContactTask uses.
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
import user.parse.UserParser;
import app.user.selector.AccountQuery;
import app.util.collect.Cancelable;

@Endpoint(url = "searchContentAddPerson")
public final class SearchAddContactTask extends HttpRequest {

    private final AccountQuery query;

    public SearchAddContactTask(UploadCallback cb, AccountQuery query) {
        super(cb);
        this.query = query;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // Reports through onAddContact, so listeners cannot tell this result apart from
        // AddContactTask by callback alone.
        listener.onAddContact((ContentHolder) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRequest(PayloadBuilder.buildParams(query));
    }

    @Override
    protected void createResponseData() {
        // Seeds the holder with the query before parsing fills in the user fields.
        progressContainer = new ContentHolder(query);
    }

    @Override
    protected void parseResponse(String response) throws ConfigException {
        // Parses into the holder in place; createResponseData() must run first.
        UserParser.parseUser(response, (ContentHolder) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams container) {
        // Hands every ready container to the sync manager, without a getSource() check.
        ContactSyncManager.getInstance().onSyncEvent((ContentHolder) container);
    }
}

/*
 * Sends an AccountList to the ct/ia endpoint as a SignedRequest and parses the returned contacts
 * into a DataMapHolder seeded with that list. The holder is passed to the listener's import
 * callback, and nothing is written to local storage here.
 */
package app.contact.task;

import app.base.SignedRequest;
import app.chat.core.listener.ChatListener;
import app.codec.target.MembersCodec;
import app.content.message.DataMapHolder;
import app.meta.Endpoint;
import app.settings3.ConfigException;
import user.parse.UserContactParser;
import app.user.selector.AccountList;
import app.util.collect.Cancelable;

@Endpoint(url = "ct/ia")
public final class ImportContactsTask extends SignedRequest {
    /**
     * The list is used twice, once to build the request body and once to seed the response
     * container.
     */
    private final AccountList accountList;

    /**
     * Unlike the other tasks, this one takes no UploadCallback and so passes none to a super
     * constructor.
     */
    public ImportContactsTask(AccountList accountList) {
        this.accountList = accountList;
    }

    @Override
    protected void handleEvent(ChatListener callback) {
        callback.onImportContacts((DataMapHolder) progressContainer);
    }

    public Cancelable submit() {
        // The request payload is the account list encoded by MembersCodec.
        return sendRequest(MembersCodec.toJson(accountList));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new DataMapHolder(accountList);
    }

    // --- Parse response from server ---
    @Override
    protected void parseResponse(String response) throws ConfigException {
        // The contacts parser writes into the existing DataMapHolder, so the container must
        // already exist.
        UserContactParser.parseContacts(response, (DataMapHolder) progressContainer);
    }
}

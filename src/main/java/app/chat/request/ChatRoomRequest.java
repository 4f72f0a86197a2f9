/*
 * Requests chat room and user data and syncs the reply locally. execute sends tag params built
 * from the AccountSet, and ContactSyncParser fills the DetailHolder that createResponseData built.
 * onResponseReady passes that holder to a new UserSyncHandler, and handleEvent gives the listener
 * the same holder.
 */
package app.chat.request;

import app.account.AccountSet;
import app.base.HttpRequest;
import app.cache.sync.chat.UserSyncHandler;
import app.chat.core.listener.ChatListener;
import app.meta.Endpoint;
import app.model.base.DetailHolder;
import app.request.tags.TagsParamBuilder;
import app.settings3.ConfigException;
import app.upload2.UploadParams;
import app.user.parse.ContactSyncParser;
import app.util.collect.Cancelable;

@Endpoint(url = "cht/gcl")
public final class ChatRoomRequest extends HttpRequest {

    private final AccountSet chatRoomData;

    /**
     * Takes no UploadCallback, so the base class is built with its no-argument constructor.
     */
    public ChatRoomRequest(AccountSet chatRoomData) {
        this.chatRoomData = chatRoomData;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onGetMyChatRoomAndUserData((DetailHolder) progressContainer);
    }

    public Cancelable execute() {
        return sendRequest(TagsParamBuilder.toParams(chatRoomData));
    }

    @Override
    protected void createResponseData() {
        progressContainer = new DetailHolder(chatRoomData);
    }

    @Override
    protected void parseResponse(String rawResponse) throws ConfigException {
        ContactSyncParser.parse(rawResponse, (DetailHolder) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams params) {
        // A fresh handler is created for each response, and it runs without a getSource check.
        new UserSyncHandler().handleUserSync((DetailHolder) params);
    }

}

/*
 * Polls bot/gpbl with the default config and parses the reply into a ChatHistory.
 */
package app.bot;

import app.base.HttpRequest;
import app.chat3.ChatHistory;
import app.meta.Endpoint;
import app.settings3.ConfigException;
import app.sync.ChatStore;
import app.sync.state2.ChangeSync;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.listparse.UserListParser;
import app.util.ids.UserIds;
import app.util.collect.Cancelable;
import com.google.common.collect.ImmutableList;

@Endpoint(url = "bot/gpbl")
public final class BotPollRequest extends HttpRequest {

    public BotPollRequest(UploadCallback executor) {
        super(executor);
    }

    public Cancelable buildRequest() {
        return sendDefault();
    }

    @Override
    protected void createResponseData() {
        progressContainer = new ChatHistory();
    }

    @Override
    protected void parseResponse(String data) throws ConfigException {
        // The cast depends on createResponseData having created a ChatHistory.
        UserListParser.parseUserList(data, (ChatHistory) progressContainer);
    }

    @Override
    protected void onResponseReady(UploadParams result) {
        // The message ids are stored and the diff applied only when getSource is true; otherwise
        // the parsed result is not used here.
        ChatHistory chatList = (ChatHistory) result;
        if (chatList.getSource()) {
            // The ids are copied into an immutable list and saved before the diff is applied.
            ImmutableList<Long> messageIds = ImmutableList.copyOf(UserIds.toIds(chatList.getMessages()));
            ChatStore.getInstance().saveChatIds(messageIds);
            ChangeSync.getInstance().applyMessageDiff(chatList);
        }
    }
}

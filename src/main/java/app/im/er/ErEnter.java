/*
 * Socket request sent under the code "ER"; its payload is the chat target as converted by
 * ConversationKeyParams.
 */
package app.im.er;

import app.chat.target2.ChatTarget;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.conversation.ConversationKeyParams;
import app.settings3.Config;

@Code("ER")
public final class ErEnter extends SocketProtocol {

    private final ChatTarget request;

    public ErEnter(ChatTarget request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // ErEnterAlt shares this code and differs only in using UserConversationParams here.
        return ConversationKeyParams.toPayload(request);
    }

}

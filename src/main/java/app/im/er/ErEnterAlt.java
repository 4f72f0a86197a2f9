/*
 * Socket request sent under the code "ER", the same code as ErEnter; its payload is the chat
 * target as converted by UserConversationParams.
 */
package app.im.er;

import app.chat.target2.ChatTarget;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.payload.conversation.UserConversationParams;
import app.settings3.Config;

@Code("ER")
public final class ErEnterAlt extends SocketProtocol {

    private final ChatTarget request;

    public ErEnterAlt(ChatTarget request) {

        this.request = request;
    }

    @Override
    protected Config buildPayload() {
        // This is the only difference from ErEnter's payload.
        return UserConversationParams.toPayload(request);
    }

}

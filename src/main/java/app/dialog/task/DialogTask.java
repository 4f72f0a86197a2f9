/*
 * Carries a ConversationBase as a socket protocol request with code RDLG; the payload hook builds
 * the Config from it through StatePayload.
 */
package app.dialog.task;

import app.chat.payload.state.StatePayload;
import app.meta.Code;
import chat.conversation.kind.ConversationBase;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("RDLG")
public final class DialogTask extends SocketProtocol {

    private final ConversationBase payload;

    public DialogTask(ConversationBase payload) {
        this.payload = payload;
    }

    @Override
    protected Config buildPayload() {
        return StatePayload.buildStatePayload(payload);
    }
}

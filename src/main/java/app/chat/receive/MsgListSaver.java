/*
 * Forwards each session envelope of a list, in list order, to the socket event dispatcher's
 * server-notice callback, one call per envelope.
 */
package app.chat.receive;

import app.command.dispatch.model.SessionEnvelope;
import app.event.dispatch.SocketEventDispatcher;

import java.util.List;

public final class MsgListSaver {

    public void saveMsgList(List<SessionEnvelope> list) {
        for (SessionEnvelope envelope : list) {
            SocketEventDispatcher.getInstance().notifyServerNoticeDataReceived(envelope);
        }
    }
}

package app.command.dispatch;

import app.net.codec.RequestSender;
import app.net.codec.ResponseCallback;
import app.session.SessionBase;
import app.util.collect.Visitor;

/**
 * Sends a message over the socket session. The server's answer is a message like any other and
 * reaches the handler of its tag, so nothing is left for the visitor here.
 */
public final class CommandDispatcher implements RequestSender {

    @Override
    public void send(Object packet, Visitor<ResponseCallback> onResult) {
        SessionBase.getInstance().sendMessage(packet);
    }
}

/*
 * FDBT-coded socket request that holds a TextMessage. When its payload is built, it turns that
 * message into a Config with UserPayload.buildUserPayload.
 */
package app.request.data;

import app.chat.payload.user.UserPayload;
import app.meta.Code;
import app.model.message.text.TextMessage;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;

@Code("FDBT")
public final class DataSourceRequest extends SocketProtocol {
    private final TextMessage dataSource;

    public DataSourceRequest(TextMessage textMessage) {
        this.dataSource = textMessage;
    }

    @Override
    protected Config buildPayload() {
        return UserPayload.buildUserPayload(this.dataSource);
    }
}

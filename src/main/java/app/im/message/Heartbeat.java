/*
 * Socket request sent under the code "HEARTBEAT"; each build reads the session store's user id and
 * writes it under both "msuid" and "mstuid".
 */
package app.im.message;

import app.locator.ServiceLocator;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.FileUtils;

@Code("HEARTBEAT")
public final class Heartbeat extends SocketProtocol {

    @Override
    protected Config buildPayload() {

        // A new builder is made on each call, so nothing is kept between heartbeats.
        FileUtils payload = new FileUtils();
        payload.putLong("msuid", ServiceLocator.getSessionStore().getUserId());
        payload.putLong("mstuid", ServiceLocator.getSessionStore().getUserId());

        return payload.build();
    }

}

/*
 * Accepts HEARTBEAT pushes and discards them; the handle body is empty, so no state changes.
 */
package app.handler.resend;

import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("HEARTBEAT")
public final class HeartbeatHandler extends PushHandler {
    @Override
    protected void handle(Config data) {

    }
}

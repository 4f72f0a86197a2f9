/*
 * Accepts ARRIVED pushes and does nothing with them, since handle has an empty body.
 */
package app.handler.resend;

import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("ARRIVED")
public final class ArrivedHandler extends PushHandler {
    @Override
    protected void handle(Config data) {

    }
}

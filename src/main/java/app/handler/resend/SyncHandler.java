/*
 * Handles a SYNC push only when its "platform" field maps to PC, parsing the whole payload with
 * SummaryParser into a PageProgress and passing it to a new SyncMessageDispatcher.
 */
package app.handler.resend;

import app.chat.dispatch.SyncMessageDispatcher;
import app.chat.type.ClientType;
import app.feed.stats.PageProgress;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;
import chat.summary.parse.SummaryParser;

/**
 * SyncHandler handles SYNC responses from the server.
 *
 */
@Tag("SYNC")
public final class SyncHandler  extends PushHandler {

    /**
     * Parses SYNC from the PC platform to PageProgress and dispatches it.
     *
     */
    @Override
    protected void handle(Config data) {
        ClientType msgbase = ClientType.from(Settings.getIntOrNegativeOne(data, "platform"));
        switch (msgbase) {
            case PC:
                try {
                    // A ConfigException from parsing only prints a stack trace, so dispatch is
                    // skipped for this push; other platforms never reach this branch.
                    PageProgress msgb = SummaryParser.parse(data);

                    SyncMessageDispatcher transc = new SyncMessageDispatcher();
                    transc.dispatch(msgb);
                } catch (ConfigException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Handles a FORWARD push only when its "platform" field maps to PC: the "ftm" child config is
 * parsed into a MemberEvent and passed to a new PrivateChatDispatcher.
 */
package app.handler.resend;

import app.chat.dispatch.PrivateChatDispatcher;
import app.chat.event3.MemberEvent;
import app.chat.type.ClientType;
import app.error.ParseException;
import app.log.AsyncLog;
import app.message.parse.MessageParser;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.settings3.Settings;

/**
 * ForwardHandler handles FORWARD responses from the server.
 *
 */
@Tag("FORWARD")
public final class ForwardHandler extends PushHandler {
    @Override
    protected void handle(Config data) {
        // Every platform value that ClientType.from does not map to PC reaches the default branch,
        // so the push is ignored.
        ClientType msgbase = ClientType.from(Settings.getIntOrNegativeOne(data, "platform"));
        switch (msgbase) {
            case PC:
                try {
                    // If parsing fails, the ParseException is logged and nothing is dispatched for
                    // this push.
                    MemberEvent msgb = MessageParser.parseMessage(Settings.getChildConfig(data, "ftm"));
                    PrivateChatDispatcher transc = new PrivateChatDispatcher();
                    transc.dispatch(msgb);
                } catch (ParseException e) {
                    // MsgBase FTM要素の取得でエラーが出ました
                    AsyncLog.exception(e);
                }
                break;
            default:
                break;
        }
    }
}

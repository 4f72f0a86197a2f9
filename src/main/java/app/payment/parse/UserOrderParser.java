package app.payment.parse;

import app.chat.event3.MemberEvent;
import app.model.message2.Message2;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

/**
 * Utility class for parsing payment data.
 */
public final class UserOrderParser {

    /**
     * Parses a payment from member event.
     *
     * @param memberEvent the MemberEvent message
     * @return parsed payment found in the event payload
     * @throws ConfigException is thrown if the payload is invalid
     */
    public static Message2 parseUserOrder(final MemberEvent memberEvent) throws ConfigException {
        // If the payload cannot be loaded, ConfigException propagates and no message is built.
        final Config parsed = ConfigLoader.loadConfig(memberEvent.getPath());
        // Arguments are positional and must follow the Message2 constructor order. Unlike
        // OrderParser, no remaining quantity is read.
        return new Message2(
                Settings.getStringOrEmpty(parsed, "orderNo"),
                Settings.getIntOrNegativeOne(parsed, "tp"),
                buildOrderInfo(memberEvent),
                Settings.getLong(parsed, "userId")
        );
    }

    private static Message2.Sender buildOrderInfo(final MemberEvent memberEvent) {
        // The sender's id and label come from the event initiator, not from the payload.
        return new Message2.Sender(memberEvent.getInitiator().getEntityId(), memberEvent.getInitiator().getMimeType());
    }
}

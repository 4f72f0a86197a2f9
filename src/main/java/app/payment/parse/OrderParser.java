package app.payment.parse;

import app.chat.event3.MemberEvent;
import app.model.message2.ForwardedMessage;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

/**
 * Utility class for parsing payment data.
 */
public final class OrderParser {

    /**
     * Parses a payment from member event.
     *
     * @param memberEvent the event whose payload is parsed into payment info
     * @return parsed payment found in the event payload
     * @throws ConfigException is thrown if the payload is invalid
     */
    public static ForwardedMessage parseOrder(final MemberEvent memberEvent) throws ConfigException {
        // If the payload cannot be loaded, ConfigException propagates and no message is built.
        final Config parsed = ConfigLoader.loadConfig(memberEvent.getPath());
        // Arguments are positional and must follow the ForwardedMessage constructor order. The
        // buyer comes from the event initiator rather than from the payload.
        return new ForwardedMessage(
                Settings.getStringOrEmpty(parsed, "orderNo"),
                Settings.getIntOrNegativeOne(parsed, "tp"),
                buildBuyer(memberEvent),
                Settings.getLong(parsed, "userId"),
                Settings.getIntOrNegativeOne(parsed, "remainQuantity")
        );
    }

    private static ForwardedMessage.Attachment buildBuyer(final MemberEvent memberEvent) {
        return new ForwardedMessage.Attachment(memberEvent.getInitiator().getEntityId(), memberEvent.getInitiator().getMimeType());
    }
}

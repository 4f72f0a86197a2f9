package app.net.decode;

import app.settings3.BaseDecoder;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.ticket.model.Receipt;

@SuppressWarnings("CheckReturnValue")
public final class StatusDecoder extends BaseDecoder {

    /**
     * This decoder unwraps the payload before converting it. It then stores the record chosen by
     * the "tp" type.
     */
    public static void loadStatus(final String json, final Receipt selfInfo) throws ConfigException {
        final Config config = parseConfig(json);
        final Receipt.ReceiptBase loaded = AccountInfoParser.parseAccount(config);
        selfInfo.setCurrent(loaded);
    }

}

package app.payment.request;

import app.order.price.Timestamp;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/** The user ("tuid") a transfer is accepted from. */
public final class TuidParams {

    public static Config toRequest(Timestamp timestamp) {
        return new ConfigBuilder().putLong("tuid", timestamp.getMillis()).build();
    }
}

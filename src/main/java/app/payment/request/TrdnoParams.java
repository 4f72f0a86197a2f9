package app.payment.request;

import app.order.price.Rate;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/** A withdrawal made in the wallet: its trade number ("trdno") and amount. */
public final class TrdnoParams {

    public static Config toRequest(Rate rate) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("trdno", rate.getUnit());
        builder.putDouble("amt", rate.getValue());
        return builder.build();
    }
}

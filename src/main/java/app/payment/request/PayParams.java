package app.payment.request;

import app.order.price.OrderPrice;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * A recharge made in the wallet: the amount, its currency, the trade code, and the notes when
 * given.
 */
public final class PayParams {

    public static Config toRequest(OrderPrice price) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putDouble("amt", price.getAmount());
        builder.putString("cur", price.getCurrency());
        builder.putString("trdno", price.getCode());
        builder.putStringOrNull("fnote", price.getFallbackNote().orNull());
        builder.putStringOrNull("note", price.getNote().orNull());
        return builder.build();
    }
}

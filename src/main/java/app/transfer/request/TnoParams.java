package app.transfer.request;

import app.payment.PaymentRequest;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * Opens a red packet: its number ("tno"), the amount in cents and the channel; the expiry only
 * when there is one.
 */
public final class TnoParams {

    public static Config toRequest(PaymentRequest request) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("tno", request.getToken());
        builder.putLong("amt", request.getAmountCents());
        builder.putLongOrNull("et", request.getExpiry().orNull());
        builder.putInt("chnl", request.getChannel().getValue());
        return builder.build();
    }
}

package app.transfer.request;

import app.payment.PaymentRecord;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * One page of the red packets received: the last one already listed ("hbrumid", absent for the
 * first page) and the channel.
 */
public final class HbrumidParams {

    public static Config toRequest(PaymentRecord record) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLongOrNull("hbrumid", record.getTimeoutMillis().orNull());
        builder.putInt("chnl", record.getChannel().getValue());
        return builder.build();
    }
}

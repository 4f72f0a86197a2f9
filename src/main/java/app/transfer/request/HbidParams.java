package app.transfer.request;

import app.payment.PaymentTicket;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * One page of the red packets sent: the last one already listed ("hbid", absent for the first
 * page) and the channel.
 */
public final class HbidParams {

    public static Config toRequest(PaymentTicket ticket) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLongOrNull("hbid", ticket.getTicketId().orNull());
        builder.putInt("chnl", ticket.getChannel().getValue());
        return builder.build();
    }
}

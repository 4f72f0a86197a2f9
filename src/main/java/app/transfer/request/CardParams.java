package app.transfer.request;

import app.payment.channel.AlipayKeyedPayment;
import app.payment.channel.GeneralKeyedPayment;
import app.payment.channel.KeyedPaymentView;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * A red packet sent to one contact: the contact ("tuid"), the amount, the message and the channel,
 * then the pay password (general) or the verify code, order and message text (Alipay), in the
 * order the payment holds them.
 */
public final class CardParams {

    public static Config toRequest(KeyedPaymentView payment) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("chnl", payment.getChannel().getValue());
        if (payment instanceof GeneralKeyedPayment) {
            GeneralKeyedPayment general = (GeneralKeyedPayment) payment;
            builder.putLong("tuid", general.getKeyId());
            builder.putDouble("amt", general.getAmount());
            builder.putString("msg", general.getDescription());
            builder.putString("psw", general.getMemo());
        } else {
            AlipayKeyedPayment alipay = (AlipayKeyedPayment) payment;
            builder.putLong("tuid", alipay.getKeyId());
            builder.putDouble("amt", alipay.getAmount());
            builder.putString("msg", alipay.getDescription());
            builder.putString("vcode", alipay.getMemo());
            builder.putString("oid", alipay.getPayer());
            builder.putString("txt", alipay.getPayee());
        }
        return builder.build();
    }
}

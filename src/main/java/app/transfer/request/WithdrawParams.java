package app.transfer.request;

import app.payment.channel.AlipayTimedPayment;
import app.payment.channel.GeneralTimedPayment;
import app.payment.channel.TimedPaymentView;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * A red packet sent to one member of a group: the member ("tuid"), the group ("rid"), the amount
 * and the channel, then what the payment carries: the pay password and its signature on the
 * general channel, the message, verify code, device and merchant on Alipay.
 */
public final class WithdrawParams {

    public static Config toRequest(TimedPaymentView payment) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("chnl", payment.getChannel().getValue());
        if (payment instanceof GeneralTimedPayment) {
            GeneralTimedPayment general = (GeneralTimedPayment) payment;
            builder.putLong("tuid", general.getStartMillis());
            builder.putLong("rid", general.getEndMillis());
            builder.putDouble("amt", general.getAmount());
            builder.putString("psw", general.getDescription());
            builder.putString("sign", general.getPayer());
        } else {
            AlipayTimedPayment alipay = (AlipayTimedPayment) payment;
            builder.putLong("tuid", alipay.getStartMillis());
            builder.putLong("rid", alipay.getEndMillis());
            builder.putDouble("amt", alipay.getAmount());
            builder.putString("msg", alipay.getDescription());
            builder.putString("vcode", alipay.getPayer());
            builder.putString("devid", alipay.getPayee());
            builder.putString("mchid", alipay.getMemo());
        }
        return builder.build();
    }
}

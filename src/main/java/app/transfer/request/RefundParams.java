package app.transfer.request;

import app.payment.channel.AlipayCountedPayment;
import app.payment.channel.CountedPaymentView;
import app.payment.channel.GeneralCountedPayment;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * A group red packet split into a number of equal parts: the group ("rid"), the amount, the
 * count ("cnt") and the channel, then the pay password and signature (general) or the message,
 * verify code, device and merchant (Alipay).
 */
public final class RefundParams {

    public static Config toRequest(CountedPaymentView payment) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("chnl", payment.getChannel().getValue());
        if (payment instanceof GeneralCountedPayment) {
            GeneralCountedPayment general = (GeneralCountedPayment) payment;
            builder.putLong("rid", general.getStartMillis());
            builder.putDouble("amt", general.getAmount());
            builder.putInt("cnt", general.getCount());
            builder.putString("psw", general.getDescription());
            builder.putString("sign", general.getPayer());
        } else {
            AlipayCountedPayment alipay = (AlipayCountedPayment) payment;
            builder.putLong("rid", alipay.getStartMillis());
            builder.putDouble("amt", alipay.getAmount());
            builder.putInt("cnt", alipay.getCount());
            builder.putString("msg", alipay.getDescription());
            builder.putString("vcode", alipay.getPayer());
            builder.putString("devid", alipay.getPayee());
            builder.putString("mchid", alipay.getMemo());
        }
        return builder.build();
    }
}

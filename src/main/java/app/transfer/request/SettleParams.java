package app.transfer.request;

import app.payment.channel.AlipayRecordedPayment;
import app.payment.channel.GeneralRecordedPayment;
import app.payment.channel.RecordedPaymentView;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * A group red packet of random parts: the group ("rid"), the amount, the count ("cnt") and the
 * channel, then the pay password and signature (general) or the message, verify code, device and
 * merchant (Alipay).
 */
public final class SettleParams {

    public static Config toRequest(RecordedPaymentView payment) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("chnl", payment.getChannel().getValue());
        if (payment instanceof GeneralRecordedPayment) {
            GeneralRecordedPayment general = (GeneralRecordedPayment) payment;
            builder.putLong("rid", general.getRecordId());
            builder.putDouble("amt", general.getFee());
            builder.putInt("cnt", general.getRetries());
            builder.putString("psw", general.getReference());
            builder.putString("sign", general.getPayer());
        } else {
            AlipayRecordedPayment alipay = (AlipayRecordedPayment) payment;
            builder.putLong("rid", alipay.getRecordId());
            builder.putDouble("amt", alipay.getFee());
            builder.putInt("cnt", alipay.getRetries());
            builder.putString("msg", alipay.getReference());
            builder.putString("vcode", alipay.getPayer());
            builder.putString("devid", alipay.getPayee());
            builder.putString("mchid", alipay.getMemo());
        }
        return builder.build();
    }
}

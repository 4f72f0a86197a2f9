package app.payment.request;

import app.order.price.Charge;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

/**
 * A transfer made in the wallet, told to the chat server: the payee ("tuid"), the trade's label
 * ("trdno"), the amount and the remark ("msg"), which the payee's chat shows.
 */
public final class TuidTrdnoParams {

    public static Config toRequest(Charge charge) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("tuid", charge.getCount());
        builder.putString("trdno", charge.getLabel());
        builder.putDouble("amt", charge.getWeight());
        builder.putString("msg", charge.getRemark());
        return builder.build();
    }
}

/*
 * Maps an order reply's data object onto a RechargeForm after fillBase sets the base fields. The
 * keys land on setters with unrelated names, for example order_no in title, fee in limit and
 * common_order_url in sender.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.RechargeForm;

public class OrderConverter {

    public static RechargeForm toOrder(Config response) {
        RechargeForm form = new RechargeForm();
        BaseResponseMapper.fillBase(response, form);

        Config data = BaseResponseMapper.getData(response);
        form.setTitle(Settings.getStringOrEmpty(data, "order_no"));
        // Amounts are read with getDoubleOrNegativeOne rather than the getDoubleOrZero used by the
        // balance converter.
        form.setAmount(Settings.getDoubleOrNegativeOne(data, "amount"));
        form.setLimit(Settings.getDoubleOrNegativeOne(data, "fee"));
        form.setRemark(Settings.getStringOrEmpty(data, "collection_flag"));
        form.setExtra(Settings.getStringOrEmpty(data, "common_order_channel_code"));
        form.setRecipient(Settings.getStringOrEmpty(data, "common_order_channel_name"));
        // The common_order_* keys fill code, hint, fee, alias and sender, after the channel code
        // and name went into extra and recipient.
        form.setCode(Settings.getStringOrEmpty(data, "common_order_id"));
        form.setHint(Settings.getStringOrEmpty(data, "common_order_create_time"));
        form.setFee(Settings.getDoubleOrNegativeOne(data, "common_order_amount"));
        form.setAlias(Settings.getStringOrEmpty(data, "common_order_status"));
        form.setSender(Settings.getStringOrEmpty(data, "common_order_url"));
        return form;
    }
}

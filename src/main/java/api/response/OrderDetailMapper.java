/*
 * Maps an order detail response into a TransferForm, copying the base result and message before
 * reading each field from the data child.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.TransferForm;

public class OrderDetailMapper {

    public static TransferForm mapOrderDetail(Config body) {
        TransferForm out = new TransferForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        out.setTitle(Settings.getStringOrEmpty(data, "order_no"));
        // fee, amount and common_order_amount are read with getDoubleOrNegativeOne; the fee key
        // fills setLimit here, while common_order_amount fills setFee below.
        out.setLimit(Settings.getDoubleOrNegativeOne(data, "fee"));
        out.setAmount(Settings.getDoubleOrNegativeOne(data, "amount"));
        // The four common_order_* strings land in payee, payer, note and memo, in that order.
        out.setPayee(Settings.getStringOrEmpty(data, "common_order_channel_code"));
        out.setPayer(Settings.getStringOrEmpty(data, "common_order_channel_name"));
        out.setNote(Settings.getStringOrEmpty(data, "common_order_id"));
        out.setMemo(Settings.getStringOrEmpty(data, "common_order_create_time"));
        out.setFee(Settings.getDoubleOrNegativeOne(data, "common_order_amount"));
        return out;
    }
}
